/*
 * Maps the XPath function name data.size.format to a new DataSizeFormatFunction built from the
 * call's arguments; argument checks are left to that class.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class DataSizeFormatFactory implements FunctionFactory
{

@Override
public Expression create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DataSizeFormatFunction(arguments);
}

@Override
public String getName() {
  return "data.size.format";
}

}
