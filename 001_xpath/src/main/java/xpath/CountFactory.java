/*
 * Maps the XPath function name count to a new CountFunction built from the call's argument list,
 * which enforces the argument count.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class CountFactory
implements FunctionFactory
{

@Override
public Expression create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new CountFunction(arguments);
}

@Override
public String getName() {
  return "count";
}

}
