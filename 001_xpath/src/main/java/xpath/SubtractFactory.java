package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class SubtractFactory implements NamedFunctionFactory {
    
    @Override
    public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubtractFunction( arguments );
    }
    @Override
    public String getName() { return "subtract"; }
}
