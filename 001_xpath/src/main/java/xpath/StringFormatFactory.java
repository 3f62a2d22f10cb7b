/*
 * Creates StringFormatFunction instances for the function name "string.format", passing the
 * argument list to its constructor, which may throw InvalidNumberOfArguments.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Implements an xpath function for string format
 */
final class StringFormatFactory implements FunctionFactory {

	public Expression create(List args) throws InvalidNumberOfArguments {
		return new StringFormatFunction(args);
	}

	@Override
	public String getName() {
		return "string.format";
	}
}
