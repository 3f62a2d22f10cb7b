package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * This class is the factory for the uppercase function class.
 */
final class UppercaseFactory implements FunctionFactory {


    /**
     * Construct and return a new instance of the uppercase function class.
     *
     * @param arguments list of arcfunctions.
     * @return The newly created arcfunctions object.
     * @throws InvalidNumberOfArguments if the number of arguments is not accepted.
     */
    @Override
    public Expression create(List arguments) throws InvalidNumberOfArguments {
        return new UppercaseFunction(arguments);
    }

    /**
     * Get name of functions.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return "uppercase";
    }


}
