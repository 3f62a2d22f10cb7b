/*
 * Builds EqualsFunction from an argument list under the name "equals", and passes on
 * argument-count errors.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class EqualsFunctionFactory implements FunctionFactory {

	EqualsFunctionFactory() {

	}

	@Override
	public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
		return new EqualsFunction(arguments);
	}

	@Override
	public String getName() {
		return "equals";
	}
}
