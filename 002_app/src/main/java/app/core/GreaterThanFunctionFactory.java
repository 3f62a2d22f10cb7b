/*
 * Turns a list of argument expressions into a GreaterThanFunction node, reporting the short name
 * "gt" rather than the class name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the gt() function.
 */
final class GreaterThanFunctionFactory implements FunctionFactory {
	
	// Override
	@Override
	public Expression create(List<Expression> args) throws InvalidNumberOfArguments {
		return new GreaterThanFunction(args);
	}
	
	// Override
	@Override
	public String getName() {
		// getName returns "gt", not "greaterThan", so that is the spelling this factory answers
		// to.
		return "gt";
	}
}
