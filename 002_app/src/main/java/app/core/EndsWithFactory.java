package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the operator {@code ends-with}, which returns whether one string ends with another.
 *
 */
final class EndsWithFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new EndsWithFunction(args);
    }

    @Override
    public String getName() {
        return "ends-with";
    }

}
