package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating TitlecaseFunction objects.
 */
final class TitlecaseFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new TitlecaseFunction( arguments );
    }
    @Override
    public String getName() { return "titlecase"; }
}
