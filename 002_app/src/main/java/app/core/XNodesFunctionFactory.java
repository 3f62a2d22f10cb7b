/*
 * Builds an XNodesFunction from a call's argument list and reports xnodes as the function's name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XNodesFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new XNodesFunction(args);
	}

	@Override
	public String getName() {
		return "xnodes";
	}

}
