/*
 * Registers the name "lte" and builds a LessThanOrEqual from the raw argument list; a rejected
 * argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating LessThanOrEqual instances.
 */
final class LessThanOrEqualFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new LessThanOrEqual( arguments );
    }
    @Override
    public String getName() { return "lte"; }
}
