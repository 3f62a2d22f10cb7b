/*
 * Factory whose create wraps the argument list in a new MonthFunction and whose getName reports
 * "month".
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class MonthFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new MonthFunction(args);
    }

    @Override
    public String getName() {
        return "month";
    }

}
