/*
 * Maps the function name "length" to a new Length built from the argument list; arity errors
 * propagate from its constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class LengthFactory implements FunctionFactory {

    LengthFactory() {

    }

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new Length(args);
    }

    @Override
    public String getName() {
        return "length";
    }
}
