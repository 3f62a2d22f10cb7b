/*
 * Matches a record when its name equals a fixed string, with optional case folding, and then
 * applies the same lock filter as the regex criterion. It reads part 0 of the stream and rejects
 * on a name mismatch first. Mode 1 then requires an unlocked record and mode 2 a locked one. Any
 * other mode accepts.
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
// A text criterion.
// ---------------------------------------------------------------------------

public class TextCriterion extends MatchNode {

    /**
     * The exact name required; it must not be null, because equals is called on it.
     */
    private String text;
    /**
     * Lock filter selector: 1 means unlocked only, 2 means locked only, any other value means no
     * filter.
     */
    private int    mode;
    private boolean ignoreCase;

    public TextCriterion(String name, int mode, String match) {
        super(name);
        this.mode = mode;
        this.text = match;
        // Matching is case sensitive unless setIgnoreCase is called.
        this.ignoreCase = false;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    public boolean matches(ObjectRefCompiler compiler, RecordStream list) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        AssetInfo m = list.readPart(0);

        // Get the value.
        String matchText = m.getName();

        // Compare.
        if (ignoreCase) {
            // String equality with a null name returns false instead of throwing, so a record
            // without a name fails the comparison here.
            if (!text.equalsIgnoreCase(matchText)) {
                return false;
            }
        } else {
            // For example, text "Report" against the name "report" fails here, but it passes the
            // branch above when ignoreCase is true.
            if (!text.equals(matchText)) {
                return false;

            }
        }

        // See if there is a locked filter.
        if (mode == 1) {
            // With mode 1, a matching name on a locked record falls through to the final return
            // false.
            if (m.isUnlocked()) {
                return true;
            }
        } else if (mode == 2) {
            if (m.isLocked()) {
                return true;
            }
        } else {
            // No filter.
            return true;
        }

        // Done (the locked mode does not match).
        return false;
    }

}
