package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the operator {@code divide}, which divides two values.
 *
 */
final class DivideFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new DivideFunction(args);
    }

    @Override
    public String getName() {
        return "divide";
    }

}
