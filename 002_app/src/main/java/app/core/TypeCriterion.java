/*
 * Matches a record by the kind of its revision. It reads part 0, gets its revision, and fails at
 * once when there is none. Type 6 accepts any revision, and types 1 to 5 each require the
 * corresponding isKind check. Type 3 can additionally require the revision's metadata to equal a
 * MIME type given at construction. Any type outside 1 to 6 never matches.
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
// An asset type criterion.
// ---------------------------------------------------------------------------

public class TypeCriterion extends MatchNode {

    private int type;
    /**
     * Null when no MIME type was supplied, which disables the metadata check for type 3.
     */
    private MimeType expected;

// Creates a new asset type criterion.
    public TypeCriterion(String name, int type, String checkMimeType) {
        super(name);
        this.type = type;
        // When Strings2.isEmpty reports the argument empty, no SimpleMimeType is built, and kind-3
        // revisions match regardless of their metadata.
        this.expected = (Strings2.isEmpty(checkMimeType) ? null :  new SimpleMimeType(checkMimeType));
    }

    @Override
    public boolean matches(ObjectRefCompiler compiler, RecordStream list) throws DimeRecord.ExInvalidDIMEFormat, 
    		ServerClient.ExAuthenticationFailure,
    		ServerClient.ExAuthenticationFailureAttemptsRemain,
    		ServerClient.ExAuthenticationFailureLocked,
    		ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
    		ServerClient.ExAuthenticationPasswordExpired,
    		ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
    		ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
    		ServerClient.ExOutputMismatch, ServerClient.ExServer,
    		ServerClient.ExSessionInvalid, 
    		XmlDoc.ExInvalidPathSyntax,
    		ExSyntaxError, XPath.ExInvalid, IOException {

    	// Get the AssetInfo.
    	AssetInfo a1 = list.readPart(0);
    	Chunk m1  = a1.getRevision();
    	// This runs before the type test, so even type 6 fails for a record with no revision.
    	if (m1 == null) return false;

    	// Type 6 matches any revision.
    	if (type == 6)    
    		return true;
    	if (type == 1)              {
    		if (m1.isKind1())              {
    			return true;
    		}
    	}
    	else if (type == 2)      {
    		if (m1.isKind2())              {
    			return true;
    		}
    	}
    	else if (type == 3)      {
    		if (m1.isKind3()) {
    			if (this.expected==null) {
    				return true;
    			}
    			MimeType m=m1.getMetaData();
    			// The comparison uses the expected value's equals, so a null metadata value simply
    			// fails instead of throwing.
    			if(this.expected.equals(m)) {
    				return true;
    			}
    		}
    	}
    	else if (type == 4)        {
    		if (m1.isKind4())              {
    			return true;
    		}
    	}
    	else if (type == 5)       {
    		if (m1.isKind5())              {
    			return true;
    		}
    	}
    	// Reached when the kind test fails, when the type-3 metadata differs, or when type is not
    	// one of 1 to 6.
    	return false;
    }

}
