/*
 * Builds a StringDistanceFunction from a call's argument list and reports stringdistance as the
 * function's name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class StringDistanceFunctionFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new StringDistanceFunction(args);
	}

	@Override
	public String getName() {
		return "stringdistance";
	}

}
