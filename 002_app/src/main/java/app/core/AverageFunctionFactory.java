/*
 * Factory that creates AverageFunction instances from argument lists under the name "average".
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class AverageFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args)
			throws NamedFunction.InvalidNumberOfArguments {
		// The AverageFunction constructor requires at least one argument.
		return new AverageFunction(args);
	}

	@Override
	public String getName() {
		return "average";
	}

}
