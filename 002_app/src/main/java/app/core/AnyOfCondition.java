package app.core;

import arc.dtype.HierarchicalId$ExNotHierarchicalId;
import arc.dtype.XmlDocType$ExInvalid;
import arc.export.matching.ObjectRefCompiler;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction$InvalidNumberOfArguments;
import arc.message.DimeRecord$ExInvalidDIMEFormat;
import arc.mf.client.ServerClient$ExAuthenticationFailure;
import arc.mf.client.ServerClient$ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient$ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient$ExLoginIdentityFailure;
import arc.mf.client.ServerClient$ExNoLicence;
import arc.mf.client.ServerClient$ExNotAuthorized;
import arc.mf.client.ServerClient$ExNotConnected;
import arc.mf.client.ServerClient$ExOutputMismatch;
import arc.mf.client.ServerClient$ExServer;
import arc.mf.client.ServerClient$ExSessionInvalid;
import arc.xml.XmlDoc$ExInvalidPathSyntax;
import arc.xml.XmlDoc$ExParseError;
import arc.xml.xpath.XPath$ExInvalid;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AnyOfCondition extends MatchNode {

	private List conditions;

	public AnyOfCondition(String label, List conditions) {
		super(label);
		this.conditions = conditions;
	}

	@Override
	public boolean matches(ObjectRefCompiler compiler, RecordStream in)
			throws HierarchicalId$ExNotHierarchicalId, XmlDocType$ExInvalid,
			ExSyntaxError, FunctionErrorException, MissingElementContextException,
			NamedFunction$InvalidNumberOfArguments, DimeRecord$ExInvalidDIMEFormat,
			ServerClient$ExAuthenticationFailure, ServerClient$ExAuthenticationFailureAttemptsRemain,
			ServerClient$ExAuthenticationFailureLocked, ServerClient$ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient$ExAuthenticationPasswordExpired, ServerClient$ExLoginIdentityFailure, ServerClient$ExNoLicence,
			ServerClient$ExNotAuthorized, ServerClient$ExNotConnected, ServerClient$ExOutputMismatch,
			ServerClient$ExServer, ServerClient$ExSessionInvalid, XmlDoc$ExInvalidPathSyntax, XmlDoc$ExParseError,
			arc.xml.xpath.ExSyntaxError, XPath$ExInvalid, IOException, ParseException, ParserConfigurationException,
			SAXException {
		for (int i = 0; i < conditions.size(); i++) {
			MatchNode condition = (MatchNode) conditions.get(i);
			if (condition.matches(compiler, in)) {
				return true;
			}
		}
		return false;
	}
}
