/*
 * Builds a MinFunction from a parsed argument list and reports "min" as the function name.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class MinFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        // Any InvalidNumberOfArguments thrown by the MinFunction constructor passes straight to
        // the caller.
        return new MinFunction(args);
    }

    @Override
    public String getName() {
        return "min";
    }

}
