package xpath;

import arc.function.NamedFunction;

import java.util.List;

/**
 * Factory for creating SubstringBeforeFunction objects.
 */
final class SubstringBeforeFactory implements NamedFunctionFactory {

    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringBeforeFunction( arguments );
    }
    @Override
    public String getName() { return "substring-before"; }
}
