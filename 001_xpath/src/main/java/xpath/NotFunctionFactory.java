package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class NotFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NotFunction(argumentList);
    }

    @Override
    public String getName() {
        return "not";
    }
}
