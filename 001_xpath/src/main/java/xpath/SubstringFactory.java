package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating SubstringFunction objects.
 */
final class SubstringFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringFunction( arguments );
    }
    @Override
    public String getName() { return "substring"; }
}
