/*
 * Creates Now nodes from a child list under the function name "now"; the constructor rejects any
 * child.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NowFactory implements FunctionFactory {

    @Override
    public Expression create(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        return new Now(children);
    }


    @Override
    public String getName() {
        return "now";
    }

}
