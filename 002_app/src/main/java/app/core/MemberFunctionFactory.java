package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class MemberFunctionFactory implements FunctionFactory {

    @Override
    public Expression2 create(List args) throws InvalidNumberOfArguments {
        return new MemberFunction(args);
    }

    @Override
    public String getName() {
        return "member";
    }

}
