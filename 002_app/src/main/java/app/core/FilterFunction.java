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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Function that filters a collection.
 */
public class FilterFunction extends NamedFunction {
	
	/**
	 * Instance of the factory for this function.
	 */
	public static final FunctionFactory factory = new FilterFunctionFactory();
	
	/**
	 * Create an instance.
	 * 
	 * @param args The function arguments.
	 * 
	 * @throws NamedFunction.InvalidNumberOfArguments The number of arguments is not correct.
	 */
	public FilterFunction(List<Expression> args) throws InvalidNumberOfArguments {
		super(factory,args);
		
		// Check count
		checkArgumentCount(2,3);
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
		
		// Capture arguments
		Object arg0 = evaluateArgument(0);
		
		// Extract the collection to be filtered
		Collection in;
		if (arg0 instanceof Collection) {
			in = (Collection)arg0;
		} else {
			in = new ArrayList(1);
			in.add(arg0);
		}
		
		// Extract iterator for input
		Iterator itIn = in.iterator();

		// Extract collection to filter by, if provided.
		Iterator itFilter = null;
		
		// Determine maximum number of entries to process
		int max = in.size();
		
		// Capture filter arguments
		Expression predicate = getArgument(1);

		// Extract second argument, if provided
		if (getArgumentCount() > 2) {
			
			// Extract second collection
			Object arg1 = evaluateArgument(2);
			Collection filter;
			if (arg1 instanceof Collection) {
				filter = (Collection)arg1;
			} else {
				filter = new ArrayList(1);
				filter.add(arg1);
			}
			
			// Make the maximum the smaller of the two
			max = (max < filter.size())?max:filter.size();
			
			// Extract iterator over filter collection
			itFilter = filter.iterator();
		}

		// Create result collection
		Collection out = new ArrayList();
		
		// Get and push the member evaluation frame
		ValueHolder vh = MemberFunction.pushFrame();
		try {
			
			// Loop through collection elements
			for (int i = 0; i < max; i++) {
			
				// Extract current items if not at the end of either collection
				Object pred = itIn.next();
				Object collected = null;
				if (itFilter != null) {
					collected = itFilter.next();
				}
				
				// Assign current item
				vh.setValue(pred);
				
				// Evaluate predicate and check if TRUE
				Object value = predicate.evaluate();
				if (ConvertFunction.toBoolean(value)) {
					// Add either current input or collected
					if (itFilter == null) {
						out.add(pred);
					} else {
						out.add(collected);
					}
				}
			}
		} finally {
			
			// Pop the member evaluation frame
			MemberFunction.popFrame();
		}

		// Return collection, removing unnecessary collections
		if (out.size() == 0) {
			return null;
		} else if (out.size() == 1) {
			return out.iterator().next();
		} else {
			return out;
		}
	}
}
