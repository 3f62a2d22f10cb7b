/*
 * Maps the function name "datetoage" to a new DateToAge built from the argument list; arity errors
 * propagate from its constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class DateToAgeFactory implements FunctionFactory {

    DateToAgeFactory() {

    }

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new DateToAge(args);
    }

    @Override
    public String getName() {
        return "datetoage";
    }
}
