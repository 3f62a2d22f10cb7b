package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DateParseFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DateParseFunction(arguments);
}

@Override
public String getName()
{
  return "dateparse";
}

}
