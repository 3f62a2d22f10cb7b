/*
 * Maps the function name "date" to a new ToDateFunction built from the caller's argument list, and
 * keeps no state of its own.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class DateFactory implements FunctionFactory {

    DateFactory() {

    }

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new ToDateFunction(args);
    }

    @Override
    public String getName() {
        return "date";
    }
}
