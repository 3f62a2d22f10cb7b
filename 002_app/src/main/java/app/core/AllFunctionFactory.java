/*
 * Factory that creates AllFunction instances from argument lists under the name "all".
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class AllFunctionFactory implements FunctionFactory {
    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        // The AllFunction constructor enforces exactly two arguments.
        return new AllFunction(args);
    }

    @Override
    public String getName() {
        return "all";
    }

}
