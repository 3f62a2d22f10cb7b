/*
 * Supplies the name "round" and builds a RoundFunction, whose constructor checks the argument
 * count.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class RoundFactory implements FunctionFactory {
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new RoundFunction(args);
	}

	@Override
	public String getName() {
		return "round";
	}
}
