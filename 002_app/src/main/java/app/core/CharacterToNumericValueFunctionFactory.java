/*
 * Builds CharacterToNumericValueFunction from an argument list under the name
 * "character-to-numeric-value", and passes on argument-count errors from the constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class CharacterToNumericValueFunctionFactory implements FunctionFactory {

	CharacterToNumericValueFunctionFactory() {

	}

	@Override
	public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
		return new CharacterToNumericValueFunction(arguments);
	}

	@Override
	public String getName() {
		return "character-to-numeric-value";
	}
}
