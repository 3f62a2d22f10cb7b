/*
 * Registers the name "lowercase" and builds a LowercaseFunction from the raw argument list; a
 * rejected argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating LowercaseFunction objects.
 */
final class LowercaseFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new LowercaseFunction( arguments );
    }
    @Override
    public String getName() { return "lowercase"; }
}
