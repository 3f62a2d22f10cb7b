/*
 * Returns the character count of the argument's text, with null counted as 0.
 */
package xpath;

import app.core.FunctionFactory;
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

public class LengthFunction extends NamedFunction {
  public static final FunctionFactory FACTORY = new LengthFactory();

  public LengthFunction(List arguments) throws InvalidNumberOfArguments {
    super(FACTORY, arguments);
    checkArgumentCount(1, 1);
  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
      FunctionErrorException, MissingElementContextException,
      XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {

    Object o = evaluateArgument(0);

    if (o == null) {
      return 0;
    }

    // Any value is measured through toString, so the number 42 gives 2, and a list gives the
    // length of its printed form.
    String string = o.toString();

    // String.length counts UTF-16 units, so a character outside the Basic Multilingual Plane
    // counts as 2.
    int length = string.length();

    return length;
  }

}
