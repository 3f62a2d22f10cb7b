/*
 * Supplies the name "sort" and builds a SortFunction, whose constructor checks the argument count.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class SortFactory implements FunctionFactory {
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new SortFunction(args);
	}

	@Override
	public String getName() {
		return "sort";
	}
}
