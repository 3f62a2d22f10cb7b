package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the xpath function computing the distance between two strings
 */
final class StringDistanceFactory implements FunctionFactory {

	public Expression create(List args) throws InvalidNumberOfArguments {
		return new StringDistanceFunction(args);
	}

	@Override
	public String getName() {
		return "stringdistance";
	}
}
