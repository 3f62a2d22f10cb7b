/*
 * Turns a list of argument expressions into a BooleanFunction node and reports the fixed name
 * "boolean" for it.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the boolean() function.
 */
final class BooleanFunctionFactory implements FunctionFactory {
	
	// Override
	@Override
	public Expression create(List<Expression> args) throws InvalidNumberOfArguments {
		// No argument count check happens here, so any InvalidNumberOfArguments can only come from
		// the BooleanFunction constructor.
		return new BooleanFunction(args);
	}
	
	// Override
	@Override
	public String getName() {
		return "boolean";
	}
}
