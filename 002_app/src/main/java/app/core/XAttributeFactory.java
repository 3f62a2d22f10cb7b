/*
 * Binds the name "xattribute" to XAttributeFunction, creating a new instance from the argument
 * list on each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class XAttributeFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new XAttributeFunction(args);
    }

    @Override
    public String getName() {
        return "xattribute";
    }
}
