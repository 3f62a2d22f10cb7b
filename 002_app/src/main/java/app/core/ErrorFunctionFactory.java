/*
 * Builds ErrorFunction from an argument list under the name "error", and passes on argument-count
 * errors.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class ErrorFunctionFactory implements FunctionFactory {

	ErrorFunctionFactory() {

	}

	@Override
	public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
		return new ErrorFunction(arguments);
	}

	@Override
	public String getName() {
		return "error";
	}
}
