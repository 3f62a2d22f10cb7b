/*
 * Registers the name "substring-after" and builds a SubstringAfterFunction from the raw argument
 * list; a rejected argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating SubstringAfterFunction objects.
 */
final class SubstringAfterFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringAfterFunction( arguments );
    }
    @Override
    public String getName() { return "substring-after"; }
}
