/*
 * Builds DateFormatFunction instances for an argument list and reports "dateformat", the name
 * FunctionRegistry registers it under.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory
 *
 */
final class DateFormatFunctionFactory implements FunctionFactory {
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new DateFormatFunction(args);
	}

	@Override
	public String getName() {
		return "dateformat";
	}
}
