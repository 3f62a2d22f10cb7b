/*
 * Orders two numbers of possibly different boxed types. It returns a negative, zero or positive
 * int, or Integer.MIN_VALUE when either operand is not a Number. The wider of the two types picks
 * the comparison, in the order BigDecimal, Double, Float, Long, Integer. When the second operand
 * holds the wider type, the helper runs with the operands swapped, and signum reverses its answer.
 */
package xpath;

import java.math.BigDecimal;

public class ValueComparator {
  public static int compare (Object arg0, Object arg1) {
    if (!(arg0 instanceof Number)) {
      return Integer.MIN_VALUE;
    }

    if (!(arg1 instanceof Number)) {
      return Integer.MIN_VALUE;
    }

    Number number0 = (Number) arg0;
    Number number1 = (Number) arg1;

    if (arg0 instanceof BigDecimal) {
      return compareBigDecimal((BigDecimal) arg0, number1);
    }

    if (arg1 instanceof BigDecimal) {
      // Example: Integer 5 against BigDecimal 2 runs compareBigDecimal(2, 5), gets -1, and signum
      // turns that into 1.
      return signum(compareBigDecimal((BigDecimal) arg1, number0));
    }

    if (arg0 instanceof Double) {
      return compareDouble((Double) arg0, number1);
    }

    if (arg1 instanceof Double) {
      return signum(compareDouble((Double) arg1, number0));
    }

    if (arg0 instanceof Float) {
      return compareFloat((Float) arg0, number1);
    }

    if (arg1 instanceof Float) {
      return signum(compareFloat((Float) arg1, number0));
    }

    if (arg0 instanceof Long) {
      return compareLong((Long) arg0, number1);
    }

    if (arg1 instanceof Long) {
      int i = compareLong((Long) arg1, number0);
      return signum(i);
    }

    if (arg0 instanceof Integer) {
      return compareInteger((Integer) arg0, number1);
    }

    if (arg1 instanceof Integer) {
      int i = compareInteger((Integer) arg1, number0);
      return signum(i);
    }

    // Reached only when neither operand is one of the five handled types, for instance two Shorts,
    // which then compare as doubles.
    return Double.compare(number0.doubleValue(), number1.doubleValue());

  }

  // reverses a result taken with the operands swapped; Integer.MIN_VALUE passes through
  private static int signum(int i) {
    if (i == Integer.MIN_VALUE) {
      return i;
    }

    if (i == 0) {
      return 0;
    }

    if (i > 0) {
      return -1;
    }

    return 1;
  }

  /**
   * Other Number subclasses, such as Short, give Integer.MIN_VALUE. Float and Double operands are
   * converted using their exact binary value.
   */
  private static int compareBigDecimal(BigDecimal arg0, Number arg1) {
    if (arg1 instanceof BigDecimal) {
      return arg0.compareTo((BigDecimal) arg1);
    }

    if (arg1 instanceof Integer) {
      return arg0.compareTo(new BigDecimal(((Integer) arg1).intValue()));
    }

    if (arg1 instanceof Long) {
      return arg0.compareTo(new BigDecimal(((Long) arg1).longValue()));
    }

    if (arg1 instanceof Float) {
      return arg0.compareTo(new BigDecimal(((Float) arg1).floatValue()));
    }

    if (arg1 instanceof Double) {
      return arg0.compareTo(new BigDecimal(((Double) arg1).doubleValue()));
    }

    return Integer.MIN_VALUE;
  }

  private static int compareDouble(Double arg0, Number arg1) {
    if (arg1 instanceof Double) {
      return arg0.compareTo((Double) arg1);
    }

    return arg0.compareTo(Double.valueOf(arg1.doubleValue()));
  }

  private static int compareFloat(Float arg0, Number arg1) {
    if (arg1 instanceof Float) {
      return arg0.compareTo((Float) arg1);
    }

    // The other operand is converted to float here, so a large Long can lose low digits before the
    // comparison.
    return arg0.compareTo(Float.valueOf(arg1.floatValue()));
  }

  private static int compareLong(Long arg0, Number arg1) {
    if (arg1 instanceof Long) {
      return arg0.compareTo((Long) arg1);
    }

    // Reached only for a Long, an Integer or a type not handled above, so longValue widens an
    // Integer without loss.
    return arg0.compareTo(Long.valueOf(arg1.longValue()));
  }

  private static int compareInteger(Integer arg0, Number arg1) {
    if (arg1 instanceof Integer) {
      return arg0.compareTo((Integer) arg1);
    }

    return arg0.compareTo(Integer.valueOf(arg1.intValue()));
  }

}
