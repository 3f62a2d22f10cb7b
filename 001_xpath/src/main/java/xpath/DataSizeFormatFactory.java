package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DataSizeFormatFactory implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new DataSizeFormatFunction(arguments);
}

@Override
public String getName() {
  return "data.size.format";
}

}
