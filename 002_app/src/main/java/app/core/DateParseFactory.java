/*
 * Maps the function name "dateparse" to a new DateParse built from the argument list; arity errors
 * propagate from its constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class DateParseFactory implements FunctionFactory {

    DateParseFactory() {

    }

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new DateParse(args);
    }

    @Override
    public String getName() {
        return "dateparse";
    }
}
