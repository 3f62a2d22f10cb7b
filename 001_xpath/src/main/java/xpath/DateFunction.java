package xpath;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DateFunction extends NamedFunction {
  
  public static final FunctionFactory FACTORY =
      new DateFactory();

  public DateFunction(List arguments)
      throws NamedFunction.InvalidNumberOfArguments {
    super(FACTORY, arguments);
    checkArgumentCount(1, 1);
  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId,
      XmlDocType.ExInvalid, FunctionErrorException,
      MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
      ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException
  {
    // Get argument 1
    Object arg1 = evaluateArgument(0);

    // If the argument is null, return null
    if (arg1 == null) {
      return null;
    }

    // If the argument is a string, attempt to parse as milliseconds
    if (arg1 instanceof String) {
      long millis = Long.parseLong(arg1.toString());
      return new Date(millis);
    }

    // If the argument is a Number, use as milliseconds
    if (arg1 instanceof Number) {
      long millis = ((Number)arg1).longValue();
      return new Date(millis);
    }

    // Otherwise, return null
    return null;
  }

}
