/*
 * Supplies the name 'gte' and builds a GreaterThanOrEqualFunction from a parsed argument list,
 * whose constructor requires exactly two arguments.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the 'gte' function
 * 	
 */
final class GreaterThanOrEqualFactory implements FunctionFactory {
	
	//
	// Function Methods
	//
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new GreaterThanOrEqualFunction(args);
	}
	
	@Override
	public String getName() {
		return "gte";
	}
}
