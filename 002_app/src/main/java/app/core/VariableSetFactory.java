/*
 * Factory that reports the name variable.set and builds a new VariableSetFunction around the
 * supplied argument list.
 */
package app.core;

final class VariableSetFactory implements FunctionFactory {

    @Override
    public app.core.Expression create(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        return new app.core.VariableSetFunction(arguments);
    }

    @Override
    public String getName() {
        return "variable.set";
    }
}
