package arc.mf.dti.agent.modules.asset;

import arc.xml.XmlStringWriter;

import arc.exception.NotFoundException;

import app.core.Profile;
import arc.export.matching.parser.ExSyntaxError;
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
 * Fetches export profiles stored as assets on the server.
 */

public class AssetExportProfile {

	/*
	 * ----------------------------------------------------------------
	 * Public Methods
	 * ----------------------------------------------------------------
	 */
	
	/**
	 * The name AssetDownloadTask uses for {@link #getProfile(String, String)}.
	 */
	public static Profile findProfile(String session, String name) throws ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, AssetExportProfile.ExNotFound, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
		return getProfile(session, name);
	}

	/**
	 * Request an export profile from the server.
	 *
	 * @param session The session name used to route to the server
	 * @param name    The name of the profile to get
	 *
	 * @return Profile  The profile if found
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
	 * @throws AssetExportProfile.ExNotFound  The requested profile does not exist
	 * 
	 * @throws IOException  Network error
	 */
	public static Profile getProfile(String session, String name) throws ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, AssetExportProfile.ExNotFound, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
		ServerConnection conn = RoutingTable.lookup(session).getXmlWriter();
		try {
			long id = findProfileId(conn, name);
			if (id == -1L) {
				throw new AssetExportProfile.ExNotFound(name);
			}
			Profile profile = fetchProfile(conn, id);
			if (profile == null) {
				throw new AssetExportProfile.ExNotFound(name);
			}
			return profile;
		} finally {
			conn.disconnect();
		}
	}
	
	/*
	 * ----------------------------------------------------------------
	 * Private Methods
	 * ----------------------------------------------------------------
	 */
	
	/**
	 * Looks up the asset id of the named export profile.
	 * 
	 * @param conn  The server connection
	 * @param name  The profile name
	 * @return The asset id, or -1 if there is no such profile
	 */
	private static long findProfileId(ServerConnection conn, String name) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
		XmlStringWriter args = new XmlStringWriter();
		args.add("where", "type='application/arc-ecp' and name='" + Strings2.escape(name) + "'");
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
	private static Profile fetchProfile(ServerConnection conn, long assetId) throws ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
	
		XmlStringWriter args = new XmlStringWriter();
		args.add("id", assetId);
		File file = File.createTempFile("arc.", ".ecp");
		try {
			if (conn.execute("asset.get", args.build(), (Attachment)null, (ContentStreamHandler)new FileSink2(file)).element("asset") == null) {
				return null;
			}
			return Profile.load(file);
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
