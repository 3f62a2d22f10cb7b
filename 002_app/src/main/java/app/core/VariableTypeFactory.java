/*
 * Factory that reports the name variable.type and builds a new VariableTypeFunction around the
 * supplied argument list.
 */
package app.core;

final class VariableTypeFactory implements FunctionFactory {

    @Override
    public app.core.Expression create(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        return new app.core.VariableTypeFunction(arguments);
    }

    @Override
    public String getName() {
        return "variable.type";
    }

}
