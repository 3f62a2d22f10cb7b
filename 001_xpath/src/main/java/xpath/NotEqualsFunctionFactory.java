package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class NotEqualsFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NotEqualsFunction(argumentList);
    }

    @Override
    public String getName() {
        return "notequals";
    }
}
