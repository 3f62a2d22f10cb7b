/*
 * Registers the name count and builds a new CountFunction from the given argument evaluators on
 * each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class CountFactory implements FunctionFactory {

    @Override
    public Expression create(List evaluators) throws NamedFunction.InvalidNumberOfArguments {
        return new CountFunction(evaluators);
    }

    @Override
    public String getName() {
        // function name
        return "count";
    }
}
