/*
 * Registers the name "matches" and builds a MatchesFunction from the raw argument list; a rejected
 * argument count surfaces as InvalidNumberOfArguments from create.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating MatchesFunction objects.
 */
final class MatchesFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new MatchesFunction( arguments );
    }
    @Override
    public String getName() { return "matches"; }
}
