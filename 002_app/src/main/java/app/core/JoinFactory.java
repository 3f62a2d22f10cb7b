/*
 * Supplies the name 'join' and builds a JoinFunction from a parsed argument list holding one to
 * three arguments.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the 'join' function
 * 	
 */
final class JoinFactory implements FunctionFactory {
	
	//
	// Function Methods
	//
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new JoinFunction(args);
	}
	
	@Override
	public String getName() {
		return "join";
	}
}
