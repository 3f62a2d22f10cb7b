package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating LessThanOrEqual instances.
 */
final class LessThanOrEqualFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new LessThanOrEqual( arguments );
    }
    @Override
    public String getName() { return "lte"; }
}
