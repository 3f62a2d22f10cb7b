package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class NegateFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NegateFunction(argumentList);
    }

    @Override
    public String getName() {
        return "negate";
    }
}
