/*
 * Builds an XElementsFunction from a call's argument list and reports xelements as the function's
 * name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XElementsFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new XElementsFunction(args);
	}

	@Override
	public String getName() {
		return "xelements";
	}

}
