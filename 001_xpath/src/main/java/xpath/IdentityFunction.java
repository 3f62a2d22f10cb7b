/*
 * Wraps either one argument expression or a fixed value, and evaluation hands back whichever it
 * holds. A non-null fixed value takes precedence in evaluate and simplify. toString prints the
 * value only when there are no arguments.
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

public class IdentityFunction extends NamedFunction {
  public static final FunctionFactory FACTORY = new IdentityFactory();

  /**
   * Fixed result, set only by the value constructor; null means the single argument is evaluated
   * instead.
   */
  private Object value;

  public IdentityFunction(List arguments) throws InvalidNumberOfArguments {
    super(FACTORY, arguments);
    checkArgumentCount(1, 1);
  }

  public IdentityFunction(Object value) {
    super(FACTORY, null);
    this.value = value;
  }

  // overridable
  @Override
  protected Expression simplify() throws InvalidNumberOfArguments {
    // A held value needs no further simplifying, so the function returns itself instead of going
    // through the base simplification.
    if (value != null) {
      return this;
    } else {
      return super.simplify();
    }
  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
      FunctionErrorException, MissingElementContextException,
      XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {

    if (value == null) {
      return evaluateArgument(0);
    } else {
      return value;

    }
  }

  @Override
  public String toString() {
    if (getArgumentCount() == 0) {
      return value == null ? "null" : value.toString();
    } else {
      return super.toString();
    }
  }
}
