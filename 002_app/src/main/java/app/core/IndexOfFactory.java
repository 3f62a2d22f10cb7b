/*
 * Supplies the name 'index-of' and builds an IndexOfFunction from a parsed argument list that must
 * hold exactly two arguments.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the 'index-of' function
 * 	
 */
final class IndexOfFactory implements FunctionFactory {
	
	//
	// Function Methods
	//
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new IndexOfFunction(args);
	}
	
	@Override
	public String getName() {
		return "index-of";
	}
}
