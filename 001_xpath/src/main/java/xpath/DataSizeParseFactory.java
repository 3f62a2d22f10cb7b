package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DataSizeParseFactory implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DataSizeParseFunction(arguments);
}

@Override
public String getName() {
  return "data.size.parse";
}

}
