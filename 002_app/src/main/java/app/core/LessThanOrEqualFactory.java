/*
 * Maps the function name "lte" to a new LessThanOrEqual built from the argument list; arity errors
 * propagate from its constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class LessThanOrEqualFactory implements FunctionFactory {

    LessThanOrEqualFactory() {

    }

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new LessThanOrEqual(args);
    }

    @Override
    public String getName() {
        return "lte";
    }
}
