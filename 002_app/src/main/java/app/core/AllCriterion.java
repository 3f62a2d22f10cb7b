/*
 * Combines child criteria with a logical AND. The matches method walks the list in order, calls
 * matches on each child with the same compiler and record stream, and returns false at the first
 * child that fails. A child that fails stops the loop, so the children after it are never
 * evaluated. An empty list yields true.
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
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

// ---------------------------------------------------------------------------
// All of the criteria in the group must be true to get a match.
// ---------------------------------------------------------------------------

public class AllCriterion extends MatchNode {

    /**
     * Raw list that must hold only MatchNode instances, because each element is cast to MatchNode
     * when matching; the list is held by reference, not copied.
     */
    private List criteria;

// Creates a new group of criteria.
    public AllCriterion(String name, List list) {
        super(name);
        criteria = list;
    }

    @Override
    public boolean matches(ObjectRefCompiler compiler, RecordStream list) 
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, 
                    ExSyntaxError, FunctionErrorException, MissingElementContextException, 
                    NamedFunction.InvalidNumberOfArguments, 
                    DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
                    ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
                    ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
                    ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
                    ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
                    ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
                    arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
                    ParserConfigurationException, SAXException {
        for (int i = 0; i < criteria.size(); i++) {
            MatchNode m1 = (MatchNode) criteria.get(i);
            // Every child receives the same compiler and stream objects, so each child looks at
            // the stream's part 0 as it stands at that moment.
            if (!m1.matches(compiler, list)) {
                return false;
            }
        }
        // Reached only when no child returned false, including the case of a null-free empty list,
        // where the loop body never runs.
        return true;
    }

}
