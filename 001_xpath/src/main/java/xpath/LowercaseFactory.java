package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating LowercaseFunction objects.
 */
final class LowercaseFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new LowercaseFunction( arguments );
    }
    @Override
    public String getName() { return "lowercase"; }
}
