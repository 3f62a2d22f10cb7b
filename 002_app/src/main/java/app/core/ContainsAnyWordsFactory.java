/*
 * Registers the name contains-any-words and builds a new ContainsAnyWordsFunction from the given
 * argument evaluators on each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class ContainsAnyWordsFactory implements FunctionFactory {

	@Override
	public Expression create(List evaluators) throws NamedFunction.InvalidNumberOfArguments {
		return new ContainsAnyWordsFunction(evaluators);
	}

	@Override
	public String getName() {
		// function name
		return "contains-any-words";
	}
}
