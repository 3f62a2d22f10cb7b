package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DateExpressionFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DateExpressionFunction(arguments);
}

@Override
public String getName()
{
  return "dateexpression";
}

}
