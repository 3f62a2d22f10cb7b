package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DateFormatFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DateFormatFunction2(arguments);
}

@Override
public String getName()
{
  return "dateformat";
}

}
