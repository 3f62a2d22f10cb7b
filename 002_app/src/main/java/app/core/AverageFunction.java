/*
 * Averages the numbers found among the evaluated arguments. Nested collections are walked
 * recursively, so values at any depth count. Each Number is added to an AverageAccumulator as a
 * double. Values that are neither numbers nor collections are skipped.
 */
package app.core;

import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Evaluate all arguments and return their average (arithmetic mean).
 */
public class AverageFunction extends NamedFunction {
	public static final FunctionFactory FACTORY = new AverageFunctionFactory();

	public AverageFunction(List args) throws NamedFunction.InvalidNumberOfArguments {
		super(FACTORY, args);
		// At least one argument is required.
		checkNumberOfArguments(1, Integer.MAX_VALUE);
	}

	@Override
	public Object evaluate() throws DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			ExSyntaxError, XPath.ExInvalid, IOException {
		List args = argumentValues();
		// A null argument list yields null without creating an accumulator.
		if (args == null) {
			return null;
		}
		AverageAccumulator a = new AverageAccumulator();
		accumulate(args, a);
		return a.average();
	}

	/**
	 * Depth-first walk over the arguments; for example, the arguments 1 and [2, [3, "x"]] add 1, 2
	 * and 3 and skip "x".
	 */
	private void accumulate(Collection args, AverageAccumulator a) {
		for (Iterator it = args.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Collection) {
				accumulate((Collection) o, a);
			} else if (o instanceof Number) {
				// Converting to double means Long and BigDecimal values lose any precision beyond
				// what a double holds.
				a.add(((Number) o).doubleValue());
			}
		}
	}
}
