/*
 * Tests whether a predicate holds for every element of a collection. The first argument is
 * evaluated once. The second is kept unevaluated and is re-run for each element, with that element
 * placed in a pushed member frame. An empty collection or a non-collection first argument gives
 * false.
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.BooleanUtil;

/**
 * Return true if and only if the second expression evaluates to true for each item in the first collection
 */
public class AllFunction extends NamedFunction {
	public static final FunctionFactory FACTORY = new AllFunctionFactory();

	public AllFunction(List args) throws NamedFunction.InvalidNumberOfArguments {
		super(FACTORY, args);
		// Exactly two arguments are required: the collection and the predicate.
		checkNumberOfArguments(2, 2);
	}

	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId,
			XmlDocType.ExInvalid, FunctionErrorException,
			MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException,
			ParseException, ParserConfigurationException, SAXException {
		final Object o1 = argumentValue(0);
		// The predicate is taken as an expression rather than a value, so it can be evaluated
		// again for each element.
		final Expression e2 = getArgument(1);
		if (o1 instanceof Collection) {
			final Collection c1 = (Collection) o1;
			// An empty collection counts as false here, not as vacuously true.
			if (c1.isEmpty()) {
				return false;
			}
			// Each element is set into the holder of a fresh frame before the predicate runs, so
			// the predicate sees the current element.
			ValueHolder vh = MemberFunction.pushFrame();
			try {
				for (Iterator it = c1.iterator(); it.hasNext();) {
					vh.setValue(it.next());
					Object o2 = e2.evaluate();
					// Stops at the first element whose predicate is not true, leaving the
					// remaining elements unevaluated.
					if (!BooleanUtil.toBoolean(o2)) {
						return false;
					}
				}
				return true;
			} finally {
				// Popping in finally removes the frame on every exit path, including an early
				// return or an exception from the predicate.
				MemberFunction.popFrame();
			}
		}
		return false;
	}

}
