package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Implements an xpath function which splits text to list
 */
final class SplitFactory implements FunctionFactory {

	public Expression create(List args) throws InvalidNumberOfArguments {
		return new SplitFunction(args);
	}

	@Override
	public String getName() {
		return "split";
	}
}
