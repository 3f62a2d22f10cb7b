/*
 * Registers the name data.size.format and builds a new DataSizeFormatFunction from the given
 * argument evaluators on each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class DataSizeFormatFactory implements FunctionFactory {

	@Override
	public Expression create(List evaluators) throws NamedFunction.InvalidNumberOfArguments {
		return new DataSizeFormatFunction(evaluators);
	}

	@Override
	public String getName() {
		// function name
		return "data.size.format";
	}
}
