/*
 * Binds the name "substring-before" to building a SubstringBeforeFunction, whose constructor
 * checks for exactly two arguments when it is created.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class SubstringBeforeFunctionFactory implements FunctionFactory {

    SubstringBeforeFunctionFactory() {
    }

    @Override
    public String getName() {
        return "substring-before";
    }

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubstringBeforeFunction(arguments);
    }

}
