/*
 * Expression function with one argument that returns the numeric value of a character, using
 * Character.getNumericValue. For a string it uses the first character, and for a Character it uses
 * that character. A null, an empty string or a value of any other type yields 0. The static
 * factory builds instances from an argument list, and the constructor rejects any count other than
 * one.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CharacterToNumericValueFunction extends NamedFunction {

  public static final FunctionFactory factory = new CharacterToNumericValueFunctionFactory();

  public CharacterToNumericValueFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
    super(factory, arguments);
    checkNumberOfArguments(1, 1);
  }

	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		Object character = argumentValue(0);
		if(character == null) {
			// A null argument gives 0 rather than null, so every path returns an Integer.
			return 0;
		}
    if (character instanceof String) {
      String charString = (String)character;
      // Only the first character counts, so "42" yields 4. Letters give 10 to 35 ("a" gives 10),
      // and a character with no numeric value, such as "%", gives -1.
      if(Strings2.isNotEmpty(charString)) {
        return Character.getNumericValue(charString.charAt(0));
      }
    }
    if(character instanceof Character) {
      return Character.getNumericValue(((Character)character).charValue());
    }
    // A Number or any other type falls through to 0, as does an empty string.
    return 0;
	}

}
