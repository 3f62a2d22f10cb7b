/*
 * Binds the name "xelement" to XElementFunction, creating a new instance from the argument list on
 * each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class XElementFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new XElementFunction(args);
    }

    @Override
    public String getName() {
        return "xelement";
    }
}
