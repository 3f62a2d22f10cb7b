/*
 * Registers the name "max" and builds a MaxFunction from the raw argument list; a rejected
 * argument count surfaces as InvalidNumberOfArguments.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating MaxFunction objects.
 */
final class MaxFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new MaxFunction( arguments );
    }
    @Override
    public String getName() { return "max"; }
}
