package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Implements an xpath function which splits text to list
 */
final class SplitFactory implements NamedFunctionFactory {

	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new SplitFunction(args);
	}

	@Override
	public String getName() {
		return "split";
	}
}
