package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DateFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DateFunction(arguments);
}

@Override
public String getName()
{
  return "date";
}

}
