/*
 * Builds an XValueFunction from a call's argument list and reports xvalue as the function's name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XValueFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new XValueFunction(args);
	}

	@Override
	public String getName() {
		return "xvalue";
	}

}
