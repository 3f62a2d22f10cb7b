/*
 * Turns a list of argument expressions into a FilterFunction node and reports the fixed name
 * "filter" for it.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the filter() function.
 */
final class FilterFunctionFactory implements FunctionFactory {
	
	// Override
	@Override
	public Expression create(List<Expression> args) throws InvalidNumberOfArguments {
		// Each call builds a new FilterFunction, so two calls with the same list give separate
		// expression objects.
		return new FilterFunction(args);
	}
	
	// Override
	@Override
	public String getName() {
		return "filter";
	}
}
