/*
 * Tests whether the first argument's text parses as a date under a SimpleDateFormat pattern. The
 * pattern comes from the optional second argument or defaults to a day-month-year pattern with
 * time. The answer is a Boolean, except that a null argument gives null and a Date is returned
 * unchanged.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class IsDateFunction extends NamedFunction {

  public static final FunctionFactory FACTORY = new IsDateFactory();

  public IsDateFunction(List arguments) throws InvalidNumberOfArguments {

    super(FACTORY, arguments);
    checkArgumentCount(1, 2);

  }

  @Override
  public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
      FunctionErrorException, MissingElementContextException,
      XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
      ParserConfigurationException, SAXException {

    Object date = evaluateArgument(0);

    if (date == null) {
      return null;
    }

    String format = "dd-MMM-yyyy HH:mm:ss";

    if (date instanceof Date) {
      return date;
    }

    // A null second argument keeps the default pattern.
    if (getArgumentCount() > 1) {
      Object o = evaluateArgument(1);
      if (o != null) {
        format = o.toString();
      }
    }

    SimpleDateFormat dateFormater = new SimpleDateFormat(format);
    try {
      // Strict parsing rejects out-of-range fields, such as day 31 in a 30-day month, instead of
      // rolling them into the next month.
      dateFormater.setLenient(false);
      dateFormater.parse(date.toString());
      return Boolean.TRUE;
    } catch (Throwable t) {
      return Boolean.FALSE;
    }

  }

}
