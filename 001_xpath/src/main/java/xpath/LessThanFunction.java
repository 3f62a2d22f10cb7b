/*
 * Evaluates a two-operand strict less-than test to a Boolean. It shares its null handling and
 * comparator chain with the greater-than test and differs only in the sign it checks. Each
 * comparator returns Integer.MIN_VALUE to mean it cannot order the pair, which passes the operands
 * to the next one. combine tries arg1.getTimes(arg2), then arg2.getMinus(arg1), and returns null
 * if neither builds an expression.
 */
package xpath;

import app.core.BinaryOperatorFunction;
import app.core.FunctionFactory;
import app.core.Expression;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LessThanFunction extends BinaryOperatorFunction {
  public static final FunctionFactory FACTORY = new LessThanFactory();

  public LessThanFunction(List arguments) throws InvalidNumberOfArguments {
    super(FACTORY, arguments);
    // Exactly two arguments, else InvalidNumberOfArguments.
    checkArgumentCount(2, 2);
  }

  public LessThanFunction(Expression arg1, Expression arg2) {
    // Builds from two operand expressions directly, without the count check.
    super(FACTORY, ListUtils.asNonNullList(new Expression[] { arg1, arg2 }));
  }

  // lets the first operand fold the comparison, otherwise the second
  @Override
  protected Expression combine(NamedFunction arg1, NamedFunction arg2) {
    Expression value = arg1.getTimes(arg2);

    if (value != null) {
      return value;
    }

    Expression inverse0 = arg2.getMinus(arg1);

    if (inverse0 != null) {
      return inverse0;
    }

    return null;
  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
      FunctionErrorException, MissingElementContextException,
      XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {
    Object arg1 = evaluateArgument(0);
    Object arg2 = evaluateArgument(1);

    if (arg1 == null) {
      if (arg2 == null) {
        return Boolean.FALSE;
      } else {
        return Boolean.TRUE;
      }
    }

    if (arg2 == null) {
      return Boolean.FALSE;
    }

    // Example: Long 4 against Integer 7 runs compareLong(4, 7), which is negative, so the result
    // is TRUE.
    int result = ValueComparator.compare(arg1, arg2);
    if (result == Integer.MIN_VALUE) {
      result = ComparisonUtils.compareComparables(arg1, arg2);

      if (result == Integer.MIN_VALUE) {
        result = ComparisonUtils.compareMixed(arg1, arg2);

        // Operands that no comparator can order count as not less, giving FALSE.
        if (result == Integer.MIN_VALUE) {
          return Boolean.FALSE;
        }
      }
    }

    // Zero for equal operands falls through to FALSE.
    if (result < 0) {
      return Boolean.TRUE;
    }

    return Boolean.FALSE;
  }

}
