/*
 * Creates NotEquals nodes from a child list under the function name "notequals"; the constructor
 * enforces exactly two children.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NotEqualsFactory implements FunctionFactory {

    @Override
    public Expression create(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        return new NotEquals(children);
    }


    @Override
    public String getName() {
        return "notequals";
    }

}
