package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for the function {@code equalitychoose} which operates like a switch statement.
 *
 */
final class EqualityChooseFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new EqualityChooseFunction(args);
    }

    @Override
    public String getName() {
        return "equalitychoose";
    }

}
