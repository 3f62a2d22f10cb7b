/*
 * Binds the name "xattributes" to XAttributesFunction, creating a new instance from the argument
 * list on each create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class XAttributesFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new XAttributesFunction(args);
    }

    @Override
    public String getName() {
        return "xattributes";
    }
}
