package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class MonthFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new MonthFunction(argumentList);
    }

    @Override
    public String getName() {
        return "month";
    }
}
