/*
 * Registers the name "titlecase" and builds a TitlecaseFunction from the raw argument list; a
 * rejected argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating TitlecaseFunction objects.
 */
final class TitlecaseFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new TitlecaseFunction( arguments );
    }
    @Override
    public String getName() { return "titlecase"; }
}
