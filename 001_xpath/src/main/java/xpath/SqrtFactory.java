package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Implements an xpath function for sqrt
 */
final class SqrtFactory implements NamedFunctionFactory {

	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new SqrtFunction(args);
	}

	@Override
	public String getName() {
		return "sqrt";
	}
}
