package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class NormalizeSpaceFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NormalizeSpaceFunction(argumentList);
    }

    @Override
    public String getName() {
        return "normalize-space";
    }
}
