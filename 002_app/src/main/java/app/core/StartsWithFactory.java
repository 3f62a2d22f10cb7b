/*
 * Supplies the name "starts-with" and builds a StartsWithFunction, whose constructor checks the
 * argument count.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class StartsWithFactory implements FunctionFactory {
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new StartsWithFunction(args);
	}

	@Override
	public String getName() {
		return "starts-with";
	}
}
