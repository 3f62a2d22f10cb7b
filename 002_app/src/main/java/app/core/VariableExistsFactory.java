/*
 * Factory that reports the name variable.exists and builds a VariableExistsFunction for the given
 * argument list.
 */
package app.core;

final class VariableExistsFactory implements FunctionFactory {

    @Override
    public app.core.Expression create(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        return new app.core.VariableExistsFunction(arguments);
    }

    @Override
    public String getName() {
        return "variable.exists";
    }

}
