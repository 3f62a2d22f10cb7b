/*
 * Supplies the name "rounddown" and builds a RoundDownFunction, whose constructor checks the
 * argument count.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class RoundDownFactory implements FunctionFactory {
	
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new RoundDownFunction(args);
	}

	@Override
	public String getName() {
		return "rounddown";
	}
}
