package xpath;

import arc.function.NamedFunction;

import java.util.List;

public class VariablesAvailableFunction extends NamedFunction
{
    public static final NamedFunctionFactory FACTORY = new VariablesAvailableFactory();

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
        VariableStore store = VariableStore.getInstance();
        if (store == null) {
            return false;
        }
        return true;
    }
}
