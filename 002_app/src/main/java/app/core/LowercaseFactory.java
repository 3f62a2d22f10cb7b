/*
 * Maps the function name "lowercase" to a new Lowercase built from the argument list; arity errors
 * propagate from its constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class LowercaseFactory implements FunctionFactory {

    LowercaseFactory() {

    }

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new Lowercase(args);
    }

    @Override
    public String getName() {
        return "lowercase";
    }
}
