/*
 * Builds an XExistsFunction from a call's argument list and reports xexists as the function's
 * name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XExistsFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new XExistsFunction(args);
	}

	@Override
	public String getName() {
		return "xexists";
	}

}
