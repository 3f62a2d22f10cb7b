package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class NowFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NowFunction(argumentList);
    }

    @Override
    public String getName() {
        return "now";
    }
}
