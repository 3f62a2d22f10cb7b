/*
 * Factory registered under the name normalize-space; it creates a NormalizeSpaceFunction, which
 * requires exactly one argument.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class NormalizeSpaceFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new NormalizeSpaceFunction(argumentList);
    }

    @Override
    public String getName() {
        return "normalize-space";
    }
}
