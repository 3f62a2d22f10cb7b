/*
 * Accepts a candidate file when a boolean expression evaluates true. The expression text is
 * compiled on every isMatch call against FunctionRegistry's lookup. It is then evaluated with four
 * variables installed as the current VariableContext: the names and absolute paths of the base
 * file and of the candidate. The previous context is put back in a finally block whether
 * evaluation returns or throws. Depth, target folder and reader go to the base class setters.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.parser.FunctionCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.BooleanUtil;

public class ExpressionFileSearch extends AbstractSearchCriterion {
	
	String expression = null;
	public ExpressionFileSearch(String expression, int maxDepth, String matchTargetFolder, boolean rawResult, MetadataReader reader) {
		super(rawResult);
		this.expression = expression;
		
		this.setMaxDepth(maxDepth);
		this.setPath(matchTargetFolder);
		this.setReader(reader);
	}
	
	@Override
	public boolean isMatch(File f, File baseIndicator) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		
		// A null candidate is never a match; baseIndicator is not checked and is dereferenced
		// below.
		if(f == null) {
			return false;
		}
		
		// Compiling here rather than in the constructor means a syntax error in the expression
		// surfaces on the first isMatch call, not at construction.
		Expression c = FunctionCompiler.compile(this.expression,FunctionRegistry.getLookup());
		VariableContext currentValues = new VariableContext();
		// Names come from File.getName, so for a base file /data/scan.dcm an expression sees
		// source.name as scan.dcm.
		currentValues.set("source.name", baseIndicator.getName());
		currentValues.set("source.path", FileUtils.absoluteUnixPath(baseIndicator));
		currentValues.set("current.name", f.getName());
		currentValues.set("current.path", FileUtils.absoluteUnixPath(f));
		
       
        // The swap must precede evaluation so the expression resolves these variables; the
        // returned context is kept to restore it.
        VariableContext oldContext = VariableContext.swapCurrent(currentValues);
        if(this.isVerbose()) {
    		log("\t\tComparing: '" + f.getName() + "' to '" + this.expression + "' with scope " + currentValues.toString());
        }
        try{
        	return BooleanUtil.toBoolean(c.evaluate());
        }
        finally {
        	// Restoring here keeps this call's variables from leaking into later code, even when
        	// evaluate throws.
        	VariableContext.swapCurrent(oldContext);
        }
		
	}

}
