/*
 * Joins the elements of a list argument into one string through StringUtils.join, with an optional
 * separator and an optional flag for dropping empty elements. Input that is not a list yields
 * null.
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

public class JoinFunction extends NamedFunction {
  public static final FunctionFactory FACTORY = new JoinFactory();

  public JoinFunction(List arguments) throws InvalidNumberOfArguments {
    super(FACTORY, arguments);
    // One to three arguments: list, separator, drop-empty flag.
    checkArgumentCount(1, 3);
  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
      FunctionErrorException, MissingElementContextException,
      XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {

    Object valueObject = evaluateArgument(0);

    if (!(valueObject instanceof List)) {
      return null;
    }

    // Stays null when no separator is given or the separator evaluates to null; that null goes to
    // StringUtils.join as is.
    String glue = null;

    // Empty elements are dropped unless a third argument tests false.
    boolean dropEmpty = true;

    List list = (List) evaluateArgument(0);
    if (getArgumentCount() > 1) {
      Object sep = evaluateArgument(1);
      if (sep != null) {
        glue = sep.toString();
      }
    }

    if (getArgumentCount() > 2) {
      dropEmpty = TruthTest.isTrue(evaluateArgument(2));
    }

    return StringUtils.join(list, glue, dropEmpty);

  }

}
