package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the function {@code day}, which returns a day number.
 *
 */
final class DayFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new DayFunction(args);
    }

    @Override
    public String getName() {
        return "day";
    }

}
