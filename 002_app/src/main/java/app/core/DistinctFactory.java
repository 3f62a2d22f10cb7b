package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the function {@code distinct}, which removes duplicates from a sequence.
 *
 */
final class DistinctFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new DistinctFunction(args);
    }

    @Override
    public String getName() {
        return "distinct";
    }

}
