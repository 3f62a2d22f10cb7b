package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.util.List;

public class DataSizeFormatFunction extends  NamedFunction {

  /**
   * Function that formats a numeric value as a data size, in base 10 by
   * default or in base 2 when given 2 as the second argument.
   */
  public static final FunctionFactory FACTORY =
      new DataSizeFormatFactory();

  public DataSizeFormatFunction(List arguments)
      throws NamedFunction.InvalidNumberOfArguments {

    super(FACTORY, arguments);

    this.checkArgumentCount(1, 2);
  }

  @Override
  public Object evaluate() {
    try {
      // Set the default return to null
      Object result = null;

      // Get required argument 1
      Object arg1 = evaluateArgument(0);

      // If the argument is null, return null
      if (arg1 == null) {
        return null;
      }

      // Extract value from argument
      Number value;
      if (arg1 instanceof Number) {
        value = (Number) arg1;
      } else {
        value = Double.parseDouble(arg1.toString());
      }

      int base = 10;
      if (this.getArgumentCount() > 1) {
        Object arg2 = evaluateArgument(1);
        if (arg2 instanceof Number) {
          base = ((Number) arg2).intValue();
        } else {
          throw new Exception(
              "data.size.format: expected numeric for base, found: " + arg2);
        }
      }

      switch (base) {
      case 2:
        result = SizeFormat.formatSizeBinary(value.longValue());
        break;
      case 10:
        result = SizeFormat.formatSizeSi(value.longValue());
        break;
      default:
        throw new Exception(
            "data.size.format: expected 2 or 10 for base, found " + base);
      }
      return result;

    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows any exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
