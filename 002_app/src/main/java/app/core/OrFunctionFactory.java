/*
 * Builds OrFunction from an argument list under the name "or", and passes on argument-count
 * errors.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class OrFunctionFactory implements FunctionFactory {

	OrFunctionFactory() {	}

	@Override
	public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments{
		return new OrFunction(arguments);
	}

	@Override
	public String getName() {
		return "or";
	}
}
