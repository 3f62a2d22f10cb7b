/*
 * Sorts all values passed as arguments into one list: evaluate gathers the argument values,
 * flatten copies the leaves of any nested collections into a fresh list, and Collections.sort puts
 * that list in natural order. For example, arguments 3 and a list holding 1 and a list holding 2
 * give [1, 2, 3].
 */
package app.core;

import arc.xml.XmlDoc;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.message.DimeRecord.ExInvalidDIMEFormat;
import arc.mf.client.ServerClient.ExAuthenticationFailure;
import arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient.ExLoginIdentityFailure;
import arc.mf.client.ServerClient.ExNoLicence;
import arc.mf.client.ServerClient.ExNotAuthorized;
import arc.mf.client.ServerClient.ExNotConnected;
import arc.mf.client.ServerClient.ExOutputMismatch;
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SortFunction extends NamedFunction {

	public static final FunctionFactory factory = new SortFactory();

	public SortFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		// At least one argument, with no practical upper limit.
		checkNumberOfArguments(1,Integer.MAX_VALUE);
	}

	@Override
	public Object evaluate() throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		List list = argumentValues();
		List output = new ArrayList();
		flatten(output, list);
		// Elements must be mutually comparable; mixing, say, an Integer and a String throws
		// ClassCastException.
		Collections.sort(output);
		return output;
	}

	/**
	 * Depth-first: each collection is replaced by its contents in iteration order, so the
	 * collection objects themselves never reach dest.
	 */
	public static void flatten(List dest, Collection source) {
		
		for (Iterator i=source.iterator(); i.hasNext(); ) {
			Object next = i.next();
			if (next instanceof Collection) {
				flatten(dest, (Collection)next);
			} else {
				dest.add(next);
			}					
		}
	}
}
