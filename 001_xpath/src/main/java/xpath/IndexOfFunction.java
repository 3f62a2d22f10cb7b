/*
 * Finds where the text of the second argument first appears within the text of the first. It
 * returns -1 when either is null or there is no match.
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

public class IndexOfFunction extends NamedFunction {

  public static final FunctionFactory FACTORY = new IndexOfFactory();

  public IndexOfFunction(List arguments) throws InvalidNumberOfArguments {
    super(FACTORY, arguments);
    checkArgumentCount(2, 2);
  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
      FunctionErrorException, MissingElementContextException,
      XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {

    Object o1 = evaluateArgument(0);
    // A null first argument returns -1 before the second argument is evaluated.
    if (o1 == null) {
      return -1;
    }

    Object o2 = evaluateArgument(1);
    if (o2 == null) {
      return -1;
    }

    // Non-string values are compared through their toString text, so searching the number 12 for 2
    // gives 1.
    String s0 = o1.toString();
    String s1 = o2.toString();

    // Positions are zero-based, so "banana" and "an" give 1; an empty search string gives 0.
    int i = s0.indexOf(s1);

    return i;

  }

}
