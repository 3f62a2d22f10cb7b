/*
 * Registers the name contains-word and builds a new ContainsWordFunction from the given argument
 * evaluators on each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class ContainsWordFactory implements FunctionFactory {

	@Override
	public Expression create(List evaluators) throws NamedFunction.InvalidNumberOfArguments {
		return new ContainsWordFunction(evaluators);
	}

	@Override
	public String getName() {
		// function name
		return "contains-word";
	}

}
