package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class NullFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NullFunction(argumentList);
    }

    @Override
    public String getName() {
        return "null";
    }
}
