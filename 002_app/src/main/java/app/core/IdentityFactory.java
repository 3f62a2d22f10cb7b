/*
 * Supplies the name 'identity' and builds an IdentityFunction from a parsed argument list that
 * must hold exactly one argument.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the 'identity' function
 * 	
 */
final class IdentityFactory implements FunctionFactory {
	
	//
	// Function Methods
	//
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new IdentityFunction(args);
	}
	
	@Override
	public String getName() {
		return "identity";
	}
}
