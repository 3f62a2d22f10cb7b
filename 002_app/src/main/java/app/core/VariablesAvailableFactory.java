/*
 * Binds the function name "variables.available" to StoreAvailableFunction, building one from the
 * given argument list on each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class VariablesAvailableFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {

        return new StoreAvailableFunction(args);
    }

    @Override
    public String getName() {

        return "variables.available";
    }
}
