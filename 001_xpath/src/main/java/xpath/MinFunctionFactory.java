package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class MinFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new MinFunction(argumentList);
    }

    @Override
    public String getName() {
        return "min";
    }
}
