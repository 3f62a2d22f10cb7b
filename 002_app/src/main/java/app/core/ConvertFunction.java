package app.core;

import arc.dtype.DataTypeFactory;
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
import arc.mf.client.util.BooleanUtil;

/**
 * Function that converts a value to a named data type.
 */
public class ConvertFunction extends NamedFunction {
	
	/**
	 * Instance of the factory for this function.
	 */
	public static final FunctionFactory factory = new ConvertFunctionFactory();
	
	/**
	 * Create an instance.
	 * 
	 * @param args The function arguments.
	 * 
	 * @throws NamedFunction.InvalidNumberOfArguments The number of arguments is not correct.
	 */
	public ConvertFunction(List<Expression> args) throws InvalidNumberOfArguments {
		super(factory,args);
		
		// Check count
		checkArgumentCount(2,2);
	}
	
	// Override
	@Override
	public Object evaluate()
		throws
			HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
			FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
			ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		
		// Extract arguments
		Object value = evaluateArgument(0);
		String dataTypeName = evaluateArgument(1).toString();
		
		// Parse
		return DataTypeFactory.parseValue(value.toString(),dataTypeName);
	}
	
	/**
	 * Convert a value to a boolean.
	 * 
	 * @param value The value.
	 * 
	 * @return The converted boolean value.
	 */
	public static boolean toBoolean(Object value) {
		return BooleanUtil.toBoolean(value);
	}
}
