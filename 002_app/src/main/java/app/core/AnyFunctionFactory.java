/*
 * Factory that creates AnyFunction instances from argument lists under the name "any".
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class AnyFunctionFactory implements FunctionFactory {
    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        // The AnyFunction constructor enforces exactly two arguments.
        return new AnyFunction(args);
    }

    @Override
    public String getName() {
        return "any";
    }

}
