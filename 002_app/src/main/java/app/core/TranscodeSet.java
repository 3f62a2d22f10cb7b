/*
 * Holds the `ArchiveSpec` entries parsed from a transcodes element and offers case-insensitive
 * lookups by source. `parse` creates the set lazily as children are read. `hasSource` and
 * `findBySource` scan the list, the latter through `SourceMatcher` and
 * `RecordCollections.filterList`.
 */
package app.core;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TranscodeSet {

    /**
     * Null until the first non-null entry is added.
     */
    private List transcodes;

    public boolean hasSource(final String source) {
		// An empty or absent list gives false; otherwise the first case-insensitive source match
		// returns true.
		if(getTranscodes()!=null) 
		{
			for (Iterator iter = getTranscodes().iterator(); iter.hasNext();) {
				ArchiveSpec transcode = (ArchiveSpec) iter.next();
				if( transcode.getSource().equalsIgnoreCase( source ) )
					return true;
			}
		}
		return false;
	}


    public List getTranscodes() {
        return transcodes;
    }
    
	public List findBySource( String source )
	{
		// Returns null rather than an empty list when nothing was added. Otherwise it returns the
		// entries whose source matches, ignoring case, so "MP4" finds a spec with source "mp4".
		if( getTranscodes()==null )
			return null;
		else
		{
			return RecordCollections.filterList( 
				getTranscodes(),
				new SourceMatcher( this, source ) );
		}
	}

    public void addTranscode(ArchiveSpec transcode) {
        // Null specs are ignored, and the list is created on first use.
        if( transcode==null ) return;
        if( transcodes==null ) transcodes = new ArrayList();
        transcodes.add( transcode );
    }

    public static TranscodeSet parse(XmlDoc.Element transcodesNode) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        // A null node gives null, as does a node with an empty child list, since `result` is only
        // created inside the loop.
        if( transcodesNode==null ) return null;
        TranscodeSet result = null;
        List<XmlDoc.Element> transcodeNodes = transcodesNode.getChildren("transcode" );
        for( XmlDoc.Element transcode: transcodeNodes ) {
            if( result==null ) result = new TranscodeSet();
            // `ArchiveSpec.parse` may throw any of the declared exceptions, which abandons the
            // whole set.
            result.addTranscode( ArchiveSpec.parse( transcode ) );
        }
        return result;
    }
}
