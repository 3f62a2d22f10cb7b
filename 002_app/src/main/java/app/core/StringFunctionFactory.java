/*
 * Binds the name "string" to building a StringFunction from a parsed argument list, so the
 * constructor's argument-count check runs at creation time.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class StringFunctionFactory implements FunctionFactory {

    StringFunctionFactory() {
    }

    @Override
    public String getName() {
        return "string";
    }

    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new StringFunction(arguments);
    }

}
