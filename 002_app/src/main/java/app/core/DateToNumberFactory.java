/*
 * Registers the name datetonumber and builds a DateToMillis expression from the given argument
 * list, passing the list through unchanged.
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory for function {@code datetonumber(object)}.
 *
 */
final class DateToNumberFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments) throws InvalidNumberOfArguments {
        return new DateToMillis(arguments);
    }

    @Override
    public String getName() {
        return "datetonumber";
    }

}
