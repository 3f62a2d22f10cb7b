/*
 * Fetches one asset version into the file cache, then writes the resulting download task as the
 * reply, first adding a desktop-open step when the request asks for it.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.dti.agent.ApplicationManager;
import arc.mf.dti.agent.modules.asset.Asset;
import arc.mf.dti.agent.server.RoutingTable;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

/**
 * Download asset data into the cache, optionally opening
 * the result on the desktop.
 */
public class DownloadToCacheService implements Service {


	@Override
	public String getName() {
		return "asset.download.to.cache";
	}

    @Override
    public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws DimeRecord.ExInvalidDIMEFormat,ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, ApplicationManager.ExNoDesktop, Asset.ExNoContent, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException {
        long assetId = request.longValue("id");       
        // A missing version attribute gives 0, which is passed on unchanged to the cache fetch.
        int assetVersion = request.intValue("id/@version", 0);
		// Decompression, opening and read-only caching are all off unless requested.
		boolean decompress = request.booleanValue("decompress", false);
		boolean open = request.booleanValue("open", false);
		boolean cacheReadOnly = request.booleanValue("read-only", false);
		
        // The cache supplies the task; this service only passes the flags through.
        AssetDownloadTask2 task = AssetFileCache.fetchAsset(serviceName, assetId, assetVersion, decompress, cacheReadOnly);
		if (open) {
			// The action is added before the task is written to the reply; the callback receives
			// the same task so it can read its output directory.
			task.addPostAction(new DesktopCallback(this, task));
		}
		task.writeXml(response);
	}
}
