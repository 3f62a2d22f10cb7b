/*
 * Creates Negate nodes from a child list under the function name "negate"; the constructor
 * enforces exactly one child.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NegateFactory implements FunctionFactory {

    @Override
    public Expression create(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        return new Negate(children);
    }


    @Override
    public String getName() {
        return "negate";
    }

}
