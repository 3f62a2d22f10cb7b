/*
 * Supplies the function name "pow" and creates a PowFunction from the given argument list.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class PowFactory implements FunctionFactory {
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new PowFunction(args);
	}

	@Override
	public String getName() {
		return "pow";
	}
}
