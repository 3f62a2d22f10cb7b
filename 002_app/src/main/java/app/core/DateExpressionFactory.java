/*
 * Registers the name dateexpression and builds a new DateExpressionFunction from the given
 * argument evaluators on each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class DateExpressionFactory implements FunctionFactory {

	@Override
	public Expression create(List evaluators) throws NamedFunction.InvalidNumberOfArguments {
		return new DateExpressionFunction(evaluators);
	}

	@Override
	public String getName() {
		// function name
		return "dateexpression";
	}
}
