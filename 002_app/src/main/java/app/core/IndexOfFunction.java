/*
 * Implements 'index-of', which returns the position of the second argument's text within the first
 * argument's text as an Integer. It calls String.indexOf on the toString forms of both arguments.
 * Exactly two arguments are required, and a null on either side gives the same -1 as not found.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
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

/**
 * The 'index-of' function, index of the second string in the first
 * 	
 */
public class IndexOfFunction extends NamedFunction {
	
	public static final FunctionFactory FACTORY = new IndexOfFactory();
	
	public IndexOfFunction(List args) throws InvalidNumberOfArguments {
		super(FACTORY, args);
		
		validateArgCount(2, 2);
	}
	
	//
	// Evaluation
	//
	
	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
			MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
			XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		int index;
		
		Object o1 = argument(0);
		// A null first argument returns -1 before the second argument is ever evaluated.
		if (o1 == null) {
			return -1;
		}
		Object o2 = argument(1);
		if (o2 == null) {
			return -1;
		}
		
		// Positions are zero-based. For example, "hello" and "ll" give 2, a missing substring
		// gives -1, and an empty second string gives 0.
		index = o1.toString().indexOf(o2.toString());
		return index;
	}
}
