/*
 * Builds NumberFunction from an argument list under the name "number", and passes on exceptions
 * from its constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NumberFunctionFactory implements FunctionFactory {

	NumberFunctionFactory() {

	}

	@Override
	public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
		return new NumberFunction(arguments);
	}

	@Override
	public String getName() {
		return "number";
	}
}
