/*
 * Matches a record stream when at least one child condition in a list matches it. The list is kept
 * as given. While matches walks it in list order, each element is cast to MatchNode and handed the
 * same compiler and stream, and the first true result ends the walk.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.export.matching.ObjectRefCompiler;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AnyOfCondition extends MatchNode {

	/**
	 * Raw list of child conditions. Every element must be a MatchNode, or the cast in matches
	 * throws ClassCastException.
	 */
	private List conditions;

	public AnyOfCondition(String label, List conditions) {
		super(label);
		this.conditions = conditions;
	}

	@Override
	public boolean matches(ObjectRefCompiler compiler, RecordStream in)
			throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
			ExSyntaxError, FunctionErrorException, MissingElementContextException,
			NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
			ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException,
			SAXException {
		// Stops at the first match, so later children are neither evaluated nor allowed to read
		// from the stream. An empty list yields false. An exception from any child ends the walk
		// and propagates to the caller.
		for (int i = 0; i < conditions.size(); i++) {
			MatchNode condition = (MatchNode) conditions.get(i);
			if (condition.matches(compiler, in)) {
				return true;
			}
		}
		return false;
	}
}
