/*
 * Supplies the name "replace" and builds a ReplaceFunction, whose constructor checks the argument
 * count.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class ReplaceFactory implements FunctionFactory {
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new ReplaceFunction(args);
	}

	@Override
	public String getName() {
		return "replace";
	}
}
