package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Factory class for an xpath function to test if a string begins with another
 * string.
 */
final class StartsWithFactory implements FunctionFactory {

    public Expression create(List args) throws InvalidNumberOfArguments {
        return new StartsWithFunction(args);
    }

    @Override
    public String getName() {
        return "starts-with";
    }
}
