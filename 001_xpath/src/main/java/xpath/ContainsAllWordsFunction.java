/*
 * Implements contains-all-words: both arguments are evaluated and converted to strings, and
 * GlobMatcher decides whether the first text holds every word parsed from the second. A null from
 * either argument yields false instead of an error, and the second argument is never evaluated
 * once the first is null.
 */
package xpath;

import app.core.GlobMatcher;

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
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ContainsAllWordsFunction extends NamedFunction{
 public static final FunctionFactory FACTORY = new ContainsAllWordsFactory();
 
 public ContainsAllWordsFunction(List arguments)
     throws NamedFunction.InvalidNumberOfArguments {
    super(FACTORY, arguments);
    // A call with anything other than exactly two arguments is rejected when the function is
    // built, so evaluate can read indexes 0 and 1 directly.
    checkArgumentCount(2, 2);
}

 @Override
 public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
     FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax,
     XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
     ParserConfigurationException, SAXException {
   Object firstArg = evaluateArgument(0);
   if (firstArg == null) {
     return false;
   }
   Object secondArg = evaluateArgument(1);
   if (secondArg == null) {
     return false;
   }
   return GlobMatcher.containsAllWords(firstArg.toString(),
       GlobMatcher.parseWords(secondArg.toString()));
 }
}
