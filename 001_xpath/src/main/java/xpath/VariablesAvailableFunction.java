package xpath;

import app.core.VariableContext;
import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.util.List;

public class VariablesAvailableFunction extends NamedFunction
{
    public static final FunctionFactory FACTORY = new VariablesAvailableFactory();

    /**
     * Construct a new instance of the variables available function.
     *
     * @param arguments List of arguments.
     */
    public VariablesAvailableFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(1, 1);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate() {
        VariableContext store = VariableContext.getInstance();
        if (store == null) {
            return false;
        }
        return true;
    }
}
