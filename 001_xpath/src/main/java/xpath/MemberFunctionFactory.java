package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class MemberFunctionFactory implements NamedFunctionFactory {

    @Override
    public xpath.ArcFunction create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new MemberFunction(argumentList);
    }

    @Override
    public String getName() {
        return "member";
    }
}
