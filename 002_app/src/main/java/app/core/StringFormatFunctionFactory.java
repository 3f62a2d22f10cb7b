/*
 * Builds a StringFormatFunction from a call's argument list and reports string.format as the
 * function's name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class StringFormatFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new StringFormatFunction(args);
	}

	@Override
	public String getName() {
		return "string.format";
	}

}
