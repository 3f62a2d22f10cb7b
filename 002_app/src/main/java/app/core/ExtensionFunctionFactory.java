package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the extension() function.
 */
final class ExtensionFunctionFactory implements FunctionFactory {
	
	// Override
	@Override
	public Expression2 create(List<Expression2> args) throws InvalidNumberOfArguments {
		return new ExtensionFunction(args);
	}
	
	// Override
	@Override
	public String getName() {
		return "extension";
	}
}
