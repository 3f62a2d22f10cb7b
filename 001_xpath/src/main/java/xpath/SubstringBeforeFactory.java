/*
 * Registers the name "substring-before" and builds a SubstringBeforeFunction from the raw argument
 * list; a rejected argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating SubstringBeforeFunction objects.
 */
final class SubstringBeforeFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringBeforeFunction( arguments );
    }
    @Override
    public String getName() { return "substring-before"; }
}
