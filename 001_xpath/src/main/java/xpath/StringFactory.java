/*
 * Registers the name "string" and builds a StringValueFunction from the raw argument list; a
 * rejected argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating StringValueFunction objects.
 */
final class StringFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new StringValueFunction( arguments );
    }
    @Override
    public String getName() { return "string"; }
}
