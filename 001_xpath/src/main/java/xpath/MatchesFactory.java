package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating MatchesFunction objects.
 */
final class MatchesFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new MatchesFunction( arguments );
    }
    @Override
    public String getName() { return "matches"; }
}
