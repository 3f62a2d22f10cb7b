/*
 * Supplies the name 'isdate' and builds an IsDateFunction from a parsed argument list holding one
 * or two arguments.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the 'isdate' function
 * 	
 */
final class IsDateFactory implements FunctionFactory {
	
	//
	// Function Methods
	//
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new IsDateFunction(args);
	}
	
	@Override
	public String getName() {
		return "isdate";
	}
}
