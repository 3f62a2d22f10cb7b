/*
 * Registers the name "substring" and builds a SubstringFunction from the raw argument list; a
 * rejected argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating SubstringFunction objects.
 */
final class SubstringFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringFunction( arguments );
    }
    @Override
    public String getName() { return "substring"; }
}
