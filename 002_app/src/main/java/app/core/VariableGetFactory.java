/*
 * Factory that reports the name variable.get and builds a new VariableGetFunction around the
 * supplied argument list.
 */
package app.core;

final class VariableGetFactory implements FunctionFactory {

    @Override
    public app.core.Expression create(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        return new app.core.VariableGetFunction(arguments);
    }

    @Override
    public String getName() {
        return "variable.get";
    }

}
