/*
 * Factory that creates AddFunction instances from argument lists under the name "add".
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class AddFunctionFactory implements FunctionFactory {
	@Override
	public Expression create(List args)
			throws NamedFunction.InvalidNumberOfArguments {
		// The AddFunction constructor enforces exactly two arguments.
		return new AddFunction(args);
	}

	@Override
	public String getName() {
		return "add";
	}

}
