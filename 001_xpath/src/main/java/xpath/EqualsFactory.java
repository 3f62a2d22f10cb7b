/*
 * Maps the name "equals" to EqualsFunction; argument-count errors from its constructor pass
 * straight through to the caller.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class EqualsFactory implements FunctionFactory {
	@Override
	public Expression create(List args) throws InvalidNumberOfArguments {
		return new EqualsFunction(args);
	}

	@Override
	public String getName() {
		return "equals";
	}
}
