/*
 * Supplies the name 'if' and builds an IfFunction from a parsed argument list that must hold
 * exactly three arguments.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the 'if' function
 * 	
 */
final class IfFactory implements FunctionFactory {
	
	//
	// Function Methods
	//
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new IfFunction(args);
	}
	
	@Override
	public String getName() {
		return "if";
	}
}
