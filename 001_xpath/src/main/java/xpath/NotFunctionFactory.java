/*
 * Factory registered under the name not; it creates a NotFunction, which requires exactly one
 * argument.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class NotFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NotFunction(argumentList);
    }

    @Override
    public String getName() {
        return "not";
    }
}
