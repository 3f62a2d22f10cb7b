/*
 * Maps the XPath function name dateparse to a new DateParseFunction built from the call's
 * arguments, leaving argument checks to it.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class DateParseFactory
implements FunctionFactory
{

@Override
public Expression create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DateParseFunction(arguments);
}

@Override
public String getName()
{
  return "dateparse";
}

}
