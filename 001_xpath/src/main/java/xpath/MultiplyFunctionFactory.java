package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class MultiplyFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new MultiplyFunction(argumentList);
    }

    @Override
    public String getName() {
        return "multiply";
    }
}
