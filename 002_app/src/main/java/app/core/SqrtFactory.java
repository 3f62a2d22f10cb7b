/*
 * Supplies the name "sqrt" and builds a SqrtFunction, whose constructor checks the argument count.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class SqrtFactory implements FunctionFactory {
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new SqrtFunction(args);
	}

	@Override
	public String getName() {
		return "sqrt";
	}
}
