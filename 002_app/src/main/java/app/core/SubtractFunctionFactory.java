/*
 * Binds the name "subtract" to building a SubtractFunction from a parsed list, which goes through
 * the constructor that checks for two arguments.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class SubtractFunctionFactory implements FunctionFactory {

    SubtractFunctionFactory() {
    }

    @Override
    public String getName() {
        return "subtract";
    }

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubtractFunction(arguments);
    }

}
