/*
 * Implements dateexpression: the first argument is read as a date specification string and parsed
 * with DateTime.parseDateInZone, in the time zone named by an optional second argument. A parsed
 * Date comes back wrapped in a FormattedDate. A null first argument, a ParseException or a null
 * parse result all give null rather than an error.
 */
package xpath;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.utils.DateTime;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DateExpressionFunction extends NamedFunction {

 public static final FunctionFactory FACTORY =
     new DateExpressionFactory();

 public DateExpressionFunction(List arguments)
     throws NamedFunction.InvalidNumberOfArguments {
  super(FACTORY, arguments);
  // The time zone argument is optional, so one or two arguments are accepted.
  checkArgumentCount(1,2);
 }
 
 @Override
 public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
     FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax,
     XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
     ParserConfigurationException, SAXException
 {
   Object firstArg = evaluateArgument(0);
   if (firstArg == null) {
     return null;
    };
   String spec = firstArg.toString();
   TimeZone tz = null;
   // With only one argument tz stays null and is handed to parseDateInZone unchanged.
   if(this.getArgumentCount() > 1){
     Object secondArg = evaluateArgument(1);
    //use the given timezone
     tz = TimeZone.getTimeZone(secondArg.toString());
   }
  
   Date d = null;
   try {
     d = DateTime.parseDateInZone(spec, tz);
   } catch (ParseException pex) {
     return null;
   }
   if (d == null)
     return null;
   else
     return new FormattedDate(d);
 }
 
}
