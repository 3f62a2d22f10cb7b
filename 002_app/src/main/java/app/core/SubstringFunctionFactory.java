/*
 * Binds the name "substring" to building a SubstringFunction, whose constructor accepts two or
 * three arguments.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class SubstringFunctionFactory implements FunctionFactory {

    SubstringFunctionFactory() {
    }

    @Override
    public String getName() {
        return "substring";
    }

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringFunction(arguments);
    }

}
