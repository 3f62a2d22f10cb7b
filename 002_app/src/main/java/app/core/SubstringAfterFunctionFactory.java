/*
 * Binds the name "substring-after" to building a SubstringAfterFunction, which checks for exactly
 * two arguments when it is created.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class SubstringAfterFunctionFactory implements FunctionFactory {

    SubstringAfterFunctionFactory() {
    }

    @Override
    public String getName() {
        return "substring-after";
    }

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringAfterFunction(arguments);
    }

}
