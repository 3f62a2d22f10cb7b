package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating MaxFunction objects.
 */
final class MaxFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new MaxFunction( arguments );
    }
    @Override
    public String getName() { return "max"; }
}
