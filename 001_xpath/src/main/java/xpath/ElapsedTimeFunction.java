/*
 * Computes how long ago a Date lies, relative to Clock.now(), in the unit named by the second
 * argument. The gap is taken in milliseconds, and each unit divides it by a fixed millisecond
 * count with truncation, so 5,400,000 ms in hours gives 1. A null first argument, a value that is
 * not a Date or an unrecognised unit gives null, and a Date later than now gives a negative count.
 */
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
import app.core.Clock;

public class ElapsedTimeFunction extends NamedFunction {

 public static final FunctionFactory FACTORY = new DateToAgeFactory();
 
 public ElapsedTimeFunction(List arguments)
     throws NamedFunction.InvalidNumberOfArguments {
    super(FACTORY, arguments);
    checkArgumentCount(2, 2);
 }

 @Override
 public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
     FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax,
     XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
     ParserConfigurationException, SAXException {
   Object firstArg = evaluateArgument(0);
   Object secondArg = evaluateArgument(1);
   String units = secondArg.toString();
   if(firstArg == null)
     return null;
   if (firstArg instanceof Date) {
     Date d = (Date)firstArg;
     // elapsed time in milliseconds
     long secs = Clock.now()-d.getTime();
     // Unit names are compared ignoring case. The divisors are 86,400,000 ms for a day,
     // 604,800,000 for a week, 2,628,000,000 for a month (365 days / 12) and 31,449,600,000 for a
     // year (52 weeks). The month and year products start from a long literal, so they are
     // computed in long arithmetic.
     if(units.equalsIgnoreCase("millisecs"))
       return secs;
     else if(units.equalsIgnoreCase("secs"))
       return (secs/1000);
     else if(units.equalsIgnoreCase("minutes"))
       return (secs/(1000*60));
     else if(units.equalsIgnoreCase("hours"))
       return (secs/(1000*60*60));
     else if(units.equalsIgnoreCase("days"))
       return (secs/(1000*60*60*24));
     else if(units.equalsIgnoreCase("weeks"))
       return (secs/(1000*60*60*24*7));
     else if(units.equalsIgnoreCase("months"))
       return (secs/(1000l*60*60*24*365/12));
     else if(units.equalsIgnoreCase("years"))
       return (secs/(1000l*60*60*24*7*52));
   }
   return null;
 }
}
