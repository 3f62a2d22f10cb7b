/*
 * Builds an XValuesFunction from a call's argument list and reports xvalues as the function's
 * name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XValuesFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new XValuesFunction(args);
	}

	@Override
	public String getName() {
		return "xvalues";
	}

}
