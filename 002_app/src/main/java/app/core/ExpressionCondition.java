/*
 * Evaluates a stored expression string against the first part of a record stream and matches when
 * the result converts to true. On each call it reads part 0 and compiles the expression with the
 * function lookup from FunctionRegistry. It then installs the part's asset state in
 * ExecutionContextHolder.current, evaluates the compiled expression and runs clear() afterwards.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.export.matching.ObjectRefCompiler;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.parser.FunctionCompiler;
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

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.BooleanUtil;

public class ExpressionCondition extends MatchNode {

	/**
	 * Source text kept uncompiled. It is compiled anew on each matches call, so a syntax problem
	 * shows up only when matching runs.
	 */
	private String expression;

	public ExpressionCondition(String name, String expression) {
		super(name);
		this.expression = expression;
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

		// Part 0 is read before compiling, so a read failure ends the call before the expression
		// is parsed at all.
		AssetInfo info = in.readPart(0);

		Expression compiled = FunctionCompiler.compile(expression,
				FunctionRegistry.getLookup());

		// evaluate with the asset's state as the current context
		ExecutionContextHolder.current.set(new ExecutionContextHolder(
				info.getState()));
		// The finally block runs clear() whether evaluate returns normally or throws, so the
		// context set just above is cleared on both paths.
		try {
			// BooleanUtil.toBoolean turns whatever value the evaluation produces into the boolean
			// match result.
			return BooleanUtil.toBoolean(compiled.evaluate());
		} finally {
			ExecutionContextHolder.clear();
		}
	}

}
