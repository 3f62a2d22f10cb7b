/*
 * Implements dateparse: the first argument is turned into a Date. A Date is returned unchanged and
 * null stays null. With a single argument the text goes to DateFormatter.parse; otherwise it is
 * tried against an ordered list of SimpleDateFormat patterns. Any failure, checked or not, is
 * rethrown through sneakyThrow without being wrapped.
 */
package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateParseFunction extends NamedFunction {

  public static final FunctionFactory FACTORY =
      new DateParseFactory();

  public DateParseFunction(List arguments)
      throws NamedFunction.InvalidNumberOfArguments {
    super(FACTORY, arguments);
    // At least one argument is required, and any number of fallback patterns may follow it.
    checkArgumentCount(1, Integer.MAX_VALUE);    
  }

  @Override
  public Object evaluate() 
  {    
    try {
    // Get argument 1
    Object arg1 = evaluateArgument(0);
    // If the argument is null, return null
    if (arg1 == null)
      return null;
    else if (arg1 instanceof Date) {
      return arg1;
    }
    if (getArgumentCount()==1) {
      return DateFormatter.parse(arg1.toString());
    } else {
      List<String> formats = new ArrayList<String>();
      // add the default to start of collection
      formats.add("dd-MMM-yyyy HH:mm:ss");
      // The list starts with the default pattern and then adds each extra argument in order,
      // skipping repeats. Arguments (text, "yyyy-MM-dd", "yyyy-MM-dd") therefore give two patterns
      // to try.
      for(int i=1;i<getArgumentCount();i++)
        if (!formats.contains(evaluateArgument(i).toString()))
          formats.add(evaluateArgument(i).toString());
      SimpleDateFormat sdf;
      Date result = null;
      for (String format : formats) {
        sdf = new SimpleDateFormat(format);
        sdf.setLenient(true);
        try {
          // parse throws ParseException when the text does not fit a pattern, and the empty catch
          // absorbs it so the next pattern is tried. Lenient mode lets out-of-range fields roll
          // over, for example month 13 becomes month 1 of the following year.
          result = sdf.parse(arg1.toString());
          if (result != null){ 
            return result;
          }
        } catch (Throwable e) {
        }
      }
      throw new Exception("Unable to parse date '"+
        arg1.toString()+"'");
    }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows any exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the erased type T is unchecked, so checked exceptions leave without a throws
    // clause. The RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
