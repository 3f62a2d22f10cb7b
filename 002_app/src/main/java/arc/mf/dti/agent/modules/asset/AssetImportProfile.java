package arc.mf.dti.agent.modules.asset;

import arc.xml.XmlStringWriter;

import arc.exception.NotFoundException;

import app.core.FileProfile;
import arc.file.matching.parser.ExSyntaxError;
import app.core.ServerConnection;
import app.core.FileSink2;
import app.core.Attachment;
import app.core.ContentStreamHandler;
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
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable;
import app.core.FileUtils;
import app.core.Strings2;
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;

/**
 * Fetches import profiles stored as assets on the server.
 */

public class AssetImportProfile {

	/*
	 * ----------------------------------------------------------------
	 * Public Methods
	 * ----------------------------------------------------------------
	 */
	
	/**
	 * Request an import profile from the server.
	 *
	 * @param session The session name used to route to the server
	 * @param name    The name of the profile to get
	 *
	 * @return FileProfile  The profile if found
	 * 
	 * @throws RoutingTable.ExNoRoute  No route to the server
	 * 
	 * @throws ServerClient.ExAuthenticationFailure Authentication failure
	 * @throws ServerClient.ExAuthenticationFailureAttemptsRemain Too many failed attempts
	 * @throws ServerClient.ExAuthenticationFailureLocked Account locked
	 * @throws ServerClient.ExAuthenticationFailureZeroAttemptsRemain Too many failed attempts
	 * @throws ServerClient.ExAuthenticationPasswordExpired Password Expired
	 * @throws ServerClient.ExLoginIdentityFailure Login name and identity differ
	 * @throws ServerClient.ExNoLicence  License error
	 * @throws ServerClient.ExNotAuthorized  Not authorized
	 * @throws ServerClient.ExNotConnected  Not connected
	 * @throws ServerClient.ExOutputMismatch  An unexpected XML response
	 * @throws ServerClient.ExServer  General server error
	 * @throws ServerClient.ExSessionInvalid  Session does not exist
	 * 
	 * @throws AssetImportProfile.ExNotFound  The requested profile does not exist
	 * 
	 * @throws IOException  Network error
	 */
	public static FileProfile getProfile(String session, String name) throws ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, AssetImportProfile.ExNotFound, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
		ServerConnection conn = RoutingTable.lookup(session).getXmlWriter();
		try {
			long id = findProfileId(conn, name);
			if (id == -1L) {
				throw new AssetImportProfile.ExNotFound(name);
			}
			FileProfile profile = fetchProfile(conn, id);
			if (profile == null) {
				throw new AssetImportProfile.ExNotFound(name);
			}
			return profile;
		} finally {
			conn.disconnect();
		}
	}
	
	/**
	 * The same as {@link #getProfile(String, String)}.
	 */
	public static FileProfile find(String session, String name) throws ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, AssetImportProfile.ExNotFound, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
		return getProfile(session, name);
	}

	/*
	 * ----------------------------------------------------------------
	 * Private Methods
	 * ----------------------------------------------------------------
	 */
	
	/**
	 * Looks up the asset id of the named import profile.
	 * 
	 * @param conn  The server connection
	 * @param name  The profile name
	 * @return The asset id, or -1 if there is no such profile
	 */
	private static long findProfileId(ServerConnection conn, String name) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
		XmlStringWriter args = new XmlStringWriter();
		args.add("where", "type='application/arc-fcp' and name='" + Strings2.escape(name) + "'");
		return conn.execute("asset.query", args.build()).longValue("id", -1L);
	}
	
	/**
	 * Downloads the content of the profile asset into a temporary file
	 * and loads the profile from it.
	 * 
	 * @param conn     The server connection
	 * @param assetId  The asset id of the profile
	 * @return The profile, or null if the asset was not returned
	 */
	private static FileProfile fetchProfile(ServerConnection conn, long assetId) throws ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
	
		XmlStringWriter args = new XmlStringWriter();
		args.add("id", assetId);
		File file = File.createTempFile("arc.", ".fcp");
		try {
			if (conn.execute("asset.get", args.build(), (Attachment)null, (ContentStreamHandler)new FileSink2(file)).element("asset") == null) {
				return null;
			}
			return FileProfile.load(file);
		} finally {
			FileUtils.delete(file);
		}
	}
	

	/**
	 * An <code>ExNotFound</code> exception is raised when 
	 * the named profile does not exist on the server.
	 */

	public static class ExNotFound extends NotFoundException {

		/*
		 * ----------------------------------------------------------------
		 * Construction
		 * ----------------------------------------------------------------
		 */
	
		/**
		 * Create an instance indicating the named profile does not exist
		 * 
		 * @param name  The name of the profile that was requested
		 */
		public ExNotFound(String name) {
			super("The profile "+name+" does not exist");
		}
	
	}
}
