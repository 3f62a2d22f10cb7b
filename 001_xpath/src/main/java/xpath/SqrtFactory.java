/*
 * Creates SqrtFunction instances under the function name "sqrt"; SqrtFunction holds one of these
 * as its shared factory.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Implements an xpath function for sqrt
 */
final class SqrtFactory implements FunctionFactory {

	public Expression create(List args) throws InvalidNumberOfArguments {
		return new SqrtFunction(args);
	}

	@Override
	public String getName() {
		return "sqrt";
	}
}
