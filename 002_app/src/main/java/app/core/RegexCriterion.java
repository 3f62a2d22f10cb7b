/*
 * Matches a record by testing its name against a regular expression, optionally followed by a
 * lock-state filter. The pattern is compiled on every call, honouring the case flag set through
 * setIgnoreCase. The whole name must match, not just a substring. When it does, mode decides the
 * result: 1 needs an unlocked record, 2 a locked one, and any other value accepts it.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.regex.Pattern;

// ---------------------------------------------------------------------------
// A regex criterion.
// ---------------------------------------------------------------------------

public class RegexCriterion extends MatchNode {

    private String regex;
    /**
     * Lock filter selector: 1 means unlocked only, 2 means locked only, any other value means no
     * filter.
     */
    private int    mode;
    private boolean ignoreCase;

    /**
     * Case sensitivity starts off; call setIgnoreCase before matches to change it.
     */
    public RegexCriterion(String name, int mode, String match) {
        super(name);
        this.mode = mode;
        this.regex = match;
        this.ignoreCase = false;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    public boolean matches(ObjectRefCompiler compiler, RecordStream list) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        AssetInfo m = list.readPart(0);
        String matchText = m.getName();

        // Get the regex.
        Pattern pattern = null;
        // An invalid expression only surfaces here, as an unchecked PatternSyntaxException on each
        // call, not at construction.
        if (ignoreCase) {
            pattern = Pattern.compile(this.regex, Pattern.CASE_INSENSITIVE);
        } else {
            pattern = Pattern.compile(this.regex);
        }

        // Compare.
        if (pattern.matcher(matchText).matches()) {
            // See if there is a locked filter.
            if (mode == 1) {
                // For example, with mode 1 and regex "a.*", a name "abc" on a locked record falls
                // through to return false.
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
        }
        // Reached when the name does not match in full, for example "xabc" against "a.*", or when
        // the selected lock filter rejects the record.
        return false;
    }

}
