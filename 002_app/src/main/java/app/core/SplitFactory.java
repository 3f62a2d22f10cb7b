/*
 * Supplies the name "split" and builds a SplitFunction, whose constructor checks the argument
 * count.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class SplitFactory implements FunctionFactory {

	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new SplitFunction(args);
	}

	@Override
	public String getName() {
		return "split";
	}
}
