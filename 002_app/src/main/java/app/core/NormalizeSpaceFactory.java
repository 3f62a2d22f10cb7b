/*
 * Creates NormalizeSpace nodes from a child list under the function name "normalize-space"; the
 * constructor enforces exactly one child.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NormalizeSpaceFactory implements FunctionFactory {

    @Override
    public Expression create(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        return new NormalizeSpace(children);
    }


    @Override
    public String getName() {
        return "normalize-space";
    }

}
