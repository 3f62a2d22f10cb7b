/*
 * Matches a record by comparing one boolean against a fixed expectation. It reads part 0 of the
 * stream, asks whether that part has a revision, and returns true when that answer equals the
 * expected value. An expected value of false therefore selects records without a revision.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

// ---------------------------------------------------------------------------
// A flag criterion: matches when the record's revision flag equals the
// expected value.
// ---------------------------------------------------------------------------

public class FlagCriterion extends MatchNode {

    /**
     * The required result of hasRevision; fixed at construction.
     */
    private boolean expected;

// Creates a new flag criterion.
    public FlagCriterion(String name, boolean expected) {
        super(name);
        this.expected = expected;
    }

    @Override
    public boolean matches(ObjectRefCompiler compiler, RecordStream list) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        AssetInfo next = list.readPart(0);
        boolean b1 = next.hasRevision();
        // For example, with expected false, a record whose hasRevision is false gives b2 true and
        // therefore matches.
        boolean b2= (b1==expected);
        return b2;
    }

}
