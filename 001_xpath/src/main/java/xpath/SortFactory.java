package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class SortFactory implements FunctionFactory
{
    /**
     * Create function.
     *
     * @param arguments list of arcfunctions.
     * @return The newly created arcfunctions object.
     * @throws InvalidNumberOfArguments if the number of arguments is not accepted.
     */
    @Override
    public Expression create(List arguments) throws InvalidNumberOfArguments {
        return new SortFunction(arguments);
    }

    @Override
    public String getName() {
        return "sort";
    }
}
