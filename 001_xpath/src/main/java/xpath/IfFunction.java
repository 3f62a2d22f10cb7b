/*
 * Evaluates a three-argument conditional: the first argument is tested for truth with TruthTest,
 * and the result is either the second or the third argument. Only the selected branch is
 * evaluated. Fields holding a precomputed condition and branch values replace the matching
 * argument evaluations when they are set.
 */
package xpath;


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

public class IfFunction extends NamedFunction {
  public static final FunctionFactory FACTORY = new IfFactory();

  private Object condition;
  private Object thenValue;
  private Object elseValue;

  public IfFunction(List arguments) throws InvalidNumberOfArguments {
    super(FACTORY, arguments);
    // Exactly three arguments: condition, then-branch, else-branch.
    checkArgumentCount(3, 3);
  }

  // overridable
  @Override
  protected Expression simplify() throws InvalidNumberOfArguments {
    if (condition != null) {
      return null;
    } else {
      return super.simplify();
    }
  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
      FunctionErrorException, MissingElementContextException,
      XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {
    boolean bCondition;
    // A cached condition skips evaluating argument 0.
    if (condition == null) {
      bCondition = TruthTest.isTrue(evaluateArgument(0));
    } else {
      bCondition = TruthTest.isTrue(condition);
    }

    Object result;
    // A non-null thenValue means both branch values are taken from the fields, so elseValue is
    // returned as is even when it is null.
    if (thenValue != null) {
      if (bCondition) {
        result = thenValue;
      } else {
        result = elseValue;
      }
    } else {
      // Evaluating only the chosen argument keeps the side effects and errors of the other branch
      // from happening.
      if (bCondition) {
        result = evaluateArgument(1);
      } else {
        result = evaluateArgument(2);
      }
    }

    return result;
  }

  @Override
  public String toString() {
    if (getArgumentCount() == 0) {
      return getName() + "(" + condition.toString() + "," + thenValue.toString()
          + "," + elseValue.toString() + ")";
    } else {
      return super.toString();
    }
  }
}
