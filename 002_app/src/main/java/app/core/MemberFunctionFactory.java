/*
 * Factory whose create passes the argument list to the MemberFunction constructor and whose
 * getName reports "member".
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class MemberFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new MemberFunction(args);
    }

    @Override
    public String getName() {
        return "member";
    }

}
