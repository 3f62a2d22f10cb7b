/*
 * Expression function that takes exactly one argument and reports whether a VariableContext is
 * current, without evaluating that argument.
 */
package app.core;

import arc.function.NamedFunction;

public class StoreAvailableFunction extends NamedFunction {

    public static final app.core.FunctionFactory FACTORY = new app.core.VariablesAvailableFactory();

    public StoreAvailableFunction(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkNumberOfArguments(1, 1);
    }

    @Override
    public Object evaluate() {
        final VariableContext context = VariableContext.getCurrent();
        // No current context yields false; any current context yields true.
        if (context == null) {
            return false;
        }
        return true;
    }

}
