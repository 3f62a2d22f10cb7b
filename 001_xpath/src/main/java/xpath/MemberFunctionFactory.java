/*
 * Factory registered under the name member; it builds a MemberFunction from a parsed argument
 * list, whose constructor checks the count.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class MemberFunctionFactory implements FunctionFactory {

    @Override
    public Expression create(List argumentList) throws NamedFunction.InvalidNumberOfArguments {
        return new MemberFunction(argumentList);
    }

    @Override
    public String getName() {
        return "member";
    }
}
