/*
 * Factory that creates AndFunction instances from argument lists under the name "and".
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class AndFunctionFactory implements FunctionFactory {
	@Override
	public Expression create(List args)
			throws NamedFunction.InvalidNumberOfArguments {
		// The AndFunction constructor requires at least two arguments.
		return new AndFunction(args);
	}

	@Override
	public String getName() {
		return "and";
	}

}
