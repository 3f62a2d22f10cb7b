/*
 * Factory registered under the name month; it creates a MonthFunction, whose constructor requires
 * exactly one argument.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class MonthFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new MonthFunction(argumentList);
    }

    @Override
    public String getName() {
        return "month";
    }
}
