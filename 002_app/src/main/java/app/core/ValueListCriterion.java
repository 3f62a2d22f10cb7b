/*
 * Matches a record when a chosen MIME type of its part 0 equals any value in a list. The
 * constructor fills the list with a single SimpleMimeType. The useSecondary flag picks the
 * revision data type instead of the parent's type. A missing type never matches.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

// ---------------------------------------------------------------------------
// A criterion based on a list of values which may match the asset type.
// ---------------------------------------------------------------------------

public class ValueListCriterion extends MatchNode {

    /**
     * Holds SimpleMimeType values; matching compares each one in order and stops at the first
     * equal value.
     */
    private List      values;
    private boolean   useSecondary;

// Creates a criterion with a single value.
    public ValueListCriterion(String name, String value, boolean useSecondary) {
        super(name);
        this.useSecondary = useSecondary;
        // Sized for the one value added here.
        values            = new Vector(1);
        values.add(new SimpleMimeType(value));

    }

    @Override
    public boolean matches(ObjectRefCompiler compiler, RecordStream list) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        // Get the AssetInfo.
        AssetInfo a1  = list.readPart(0);
        // For example, with useSecondary false, only the parent's type is compared, and the
        // revision data is ignored.
        MimeType  m   = (useSecondary ? a1.getRevisionData() : a1.getParent());
        if (m == null) return false;

        // Check for match.
        for (int i = 0; i < values.size(); i++) {
            // Equality is decided by the record's MimeType equals, called with the list value as
            // its argument.
            if (m.equals(values.get(i))) return true;
        }
        return false;
    }

}
