package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory
 * 
 */
final class ConvertFunctionFactory implements FunctionFactory {
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new ConvertFunction(args);
	}

	@Override
	public String getName() {
		return "convert";
	}
}
