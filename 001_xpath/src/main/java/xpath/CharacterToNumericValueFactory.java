package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * This class is the factory for the character to numeric value function class.
 */
final class CharacterToNumericValueFactory implements FunctionFactory {


    /**
     * Construct and return a new instance of the character to numeric value function class.
     *
     * @param arguments list of arcfunctions.
     * @return The newly created arcfunctions object.
     * @throws InvalidNumberOfArguments if the number of arguments is not accepted.
     */
    @Override
    public Expression create(List arguments) throws InvalidNumberOfArguments {
        return new CharacterToNumericValueFunction(arguments);
    }

    /**
     * Get name of functions.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return "character-to-numeric-value";
    }


}
