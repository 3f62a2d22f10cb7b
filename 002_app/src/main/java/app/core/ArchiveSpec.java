/*
 * Holds one transcode entry read from XML: a source, target, extension, archive name,
 * keep-original flag, and parameters. `parse` builds it from a transcode element, mapping each
 * `param` child to a `Param` through `ParamMapper` and keeping the `args` child as a raw element.
 * `getParams` later merges both sources into one list.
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

public class ArchiveSpec {

	private String source;
	private String target;
	private String extension;
	private String archive;
	private boolean keepOriginal;
	/**
	 * `Param` objects already mapped by `parse`; null when the node had no `param` children
	 * reported by `getChildren`.
	 */
	private List params;
	/**
	 * Raw `args` element, kept unparsed; each call to `getParams` turns its children into extra
	 * `Param` entries.
	 */
	private XmlDoc.Element args;

	public ArchiveSpec( String source, String target, String extension,
 String archive, boolean keepOriginal,
		List params, XmlDoc.Element args )
{
		this.source = source;
		this.target = target;
		this.extension = extension;
		this.archive = archive;
		this.keepOriginal = keepOriginal;
		this.params = params;
		this.args = args;
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	public String getExtension() {
		return extension;
	}

	public String getArchive() {
		// A missing archive is reported as the string "none" rather than null.
		return (archive==null) ? "none" : archive;
	}

	public boolean isKeepOriginal() {
		return keepOriginal;
	}

	public List getParams() {
		// With no usable `args`, the stored list is returned as is, so the result can be null.
		List result = params;
		
		if( args!=null && args.getElements()!=null )
		{
			// Copies into a new list so that appending the `args` entries never changes the stored
			// `params` list. Example: params [a] plus `<args><q>5</q></args>` gives [a, Param(q,
			// 5)] while `params` stays [a].
			result = (result==null) ? new ArrayList() : new ArrayList( result );
			List xargs = args.getElements();
			for (Iterator iter = xargs.iterator(); iter.hasNext();) {
				XmlDoc.Element argElement = (XmlDoc.Element) iter.next();
				// Children without a value are skipped.
				if( argElement.hasValue() )
					result.add( new Param( argElement.getName(), argElement.getValue() ) );
			}
		}
		return result;
	}

	public static ArchiveSpec parse(XmlDoc.Element transcodeNode) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		String source = transcodeNode.getString("source" );
		String target = transcodeNode.getString("target" );
		String extension = transcodeNode.getString("extension" );
		String archive = transcodeNode.getString("archive" );
		// keep-original defaults to false when absent.
		boolean keepOriginal = transcodeNode.getBoolean("keep-original", false );
		List wmfParams = transcodeNode.getChildren("param" );
		XmlDoc.Element args = transcodeNode.getChild("args" );
		// Only a non-null child list is mapped; otherwise null is stored and `getParams` may
		// return null.
		if(wmfParams!=null) {
			wmfParams = RecordCollections.mapAll( wmfParams, new ParamMapper() );
		}
		
		return new ArchiveSpec( source, target, extension, archive, keepOriginal, wmfParams, args );						
	}	
}
