package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating SubstringAfterFunction objects.
 */
final class SubstringAfterFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringAfterFunction( arguments );
    }
    @Override
    public String getName() { return "substring-after"; }
}
