/*
 * Maps the function name "lt" to a new LessThan built from the argument list; arity errors
 * propagate from its constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class LessThanFactory implements FunctionFactory {

    LessThanFactory() {

    }

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new LessThan(args);
    }

    @Override
    public String getName() {
        return "lt";
    }
}
