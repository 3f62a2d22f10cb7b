/*
 * Implements contains, choosing the test from the runtime type of the first argument. A collection
 * is checked for membership, a String gets a substring search, an ObjectFilter is asked to test
 * the second value, and any other object is searched through its toString(). Both arguments are
 * evaluated up front, and a null in either makes the result false.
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

public class ContainsFunction extends NamedFunction {

 public static final FunctionFactory FACTORY = new ContainsFactory();
 
 public ContainsFunction(List arguments)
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
   
   if (firstArg == null || secondArg == null) {
     return false;
   }
  
   //If we're searching a collection, use one of the collection methods
   if(firstArg instanceof Collection<?>){
      // Membership uses the collection's own contains, which compares objects by equals rather
      // than as text, so a list holding the string "1" does not contain the number 1.
      return ((Collection<?>) firstArg).contains(secondArg);
    
   }else if (firstArg instanceof String){
      return firstArg.toString().contains(secondArg.toString());
    
   }else if (firstArg instanceof ObjectFilter){
     // The filter receives the second argument's text wrapped in a StringHolder, and its test
     // result becomes the function's answer.
     return ((ObjectFilter)firstArg).test(new StringHolder(secondArg==null ? null: secondArg.toString()));
   
   }else{
     return firstArg.toString().contains(secondArg.toString());
   }
 }
}
