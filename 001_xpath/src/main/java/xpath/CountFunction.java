/*
 * Implements count, returning how many values its single argument evaluates to. A null gives 0, a
 * Collection gives its size, and any other value counts as one item. A list of three elements
 * therefore gives 3, while a single string gives 1 whatever its length.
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
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CountFunction extends NamedFunction {

 public static final FunctionFactory FACTORY = new CountFactory();

 public CountFunction(List arguments)
     throws NamedFunction.InvalidNumberOfArguments {
    super(FACTORY, arguments);
    // Exactly one argument is accepted; a call with none, or with several, fails when the function
    // is built.
    checkArgumentCount(1, 1);
}

 @Override
 public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
     FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax,
     XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
     ParserConfigurationException, SAXException {
   Object firstArg = evaluateArgument(0);
   if (firstArg == null) {
     return 0;
    }

   if (firstArg instanceof Collection<?>){
      return ((Collection<?>)firstArg).size();
   }else{
     return 1;
   }
 }
}
