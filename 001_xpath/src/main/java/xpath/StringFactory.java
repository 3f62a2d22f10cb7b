package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating StringValueFunction objects.
 */
final class StringFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new StringValueFunction( arguments );
    }
    @Override
    public String getName() { return "string"; }
}
