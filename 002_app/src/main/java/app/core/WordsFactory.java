/*
 * Binds the name "words" to WordsFunction, creating a new instance from the argument list on each
 * create call.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class WordsFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws NamedFunction.InvalidNumberOfArguments {
        return new WordsFunction(args);
    }

    @Override
    public String getName() {
        return "words";
    }
}
