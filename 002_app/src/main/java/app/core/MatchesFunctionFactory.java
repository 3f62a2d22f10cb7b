/*
 * Factory whose create wraps the argument list in a new MatchesFunction and whose getName reports
 * "matches".
 */
package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class MatchesFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List args) throws InvalidNumberOfArguments {
        return new MatchesFunction(args);
    }

    @Override
    public String getName() {
        return "matches";
    }

}
