/*
 * Binds the name "xcount" to XCountFunction, creating a new instance from the argument list on
 * each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class XCountFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new XCountFunction(args);
    }

    @Override
    public String getName() {
        return "xcount";
    }
}
