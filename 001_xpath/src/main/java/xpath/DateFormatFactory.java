/*
 * Maps the XPath function name dateformat to a new DateFormatFunction2 built from the call's
 * arguments; argument checks are left to that class.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class DateFormatFactory
implements FunctionFactory
{

@Override
public Expression create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DateFormatFunction2(arguments);
}

@Override
public String getName()
{
  return "dateformat";
}

}
