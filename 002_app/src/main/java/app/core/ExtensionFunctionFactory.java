/*
 * Turns a list of argument expressions into an ExtensionFunction node and reports the fixed name
 * "extension" for it.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the extension() function.
 */
final class ExtensionFunctionFactory implements FunctionFactory {
	
	// Override
	@Override
	public Expression create(List<Expression> args) throws InvalidNumberOfArguments {
		// The list goes to the constructor as is, and a failure there propagates to the caller as
		// InvalidNumberOfArguments.
		return new ExtensionFunction(args);
	}
	
	// Override
	@Override
	public String getName() {
		return "extension";
	}
}
