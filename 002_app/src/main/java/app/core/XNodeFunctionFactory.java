/*
 * Builds an XNodeFunction from a call's argument list and reports xnode as the function's name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XNodeFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new XNodeFunction(args);
	}

	@Override
	public String getName() {
		return "xnode";
	}

}
