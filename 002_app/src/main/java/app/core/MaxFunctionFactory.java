/*
 * Factory whose create wraps the argument list in a new MaxFunction and whose getName reports
 * "max".
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class MaxFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new MaxFunction(args);
    }

    @Override
    public String getName() {
        return "max";
    }

}
