/*
 * Binds the name "weekday" to WeekdayFunction, creating a new instance from the argument list on
 * each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class WeekdayFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new WeekdayFunction(args);
    }

    @Override
    public String getName() {
        return "weekday";
    }
}
