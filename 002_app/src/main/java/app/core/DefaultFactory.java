package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the function {@code default}, which returns a fallback when a value is missing or empty.
 */
final class DefaultFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new DefaultFunction(args);
    }

    @Override
    public String getName() {
        return "default";
    }

}
