/*
 * Creates AbsFunction instances from argument lists and supplies "abs", the name FunctionRegistry
 * stores this factory under.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory
 * 
 */
final class AbsFunctionFactory implements FunctionFactory {
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new AbsFunction(args);
	}

	@Override
	public String getName() {
		return "abs";
	}
}
