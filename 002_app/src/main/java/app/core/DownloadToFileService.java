/*
 * Turns a file download request into one download task: it parses the asset ids through
 * ItemMapper, gathers content, naming, transform, licence and transcode options with their
 * defaults, and writes the task's XML as the reply.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class DownloadToFileService implements Service {

	@Override
	public String getName() {
		return "asset.download.to.file";
	}

	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException {
		boolean includeAssetName, content, contentOnly, metafile, isReadOnly;
		int numParents;
		File localPath;
		Collection namespace;	
		String pathContext, transformProfile, transformCsvTemplate, xpath, nameXpath;
		List transformXpath;
		LicenceSet licences;
		TranscodeSet transcodes;
		List items;

		boolean decompress = request.booleanValue("decompress", false);
		// Asset names are kept in decompressed output unless the decompress element's attribute
		// turns them off; the attribute is read even when decompress is false.
		includeAssetName = request.booleanValue("decompress/@include-asset-name", true);
		content = request.booleanValue("content", true);
		// Content and content-only both default to true, while the manifest file defaults to
		// false.
		contentOnly = request.booleanValue("content-only", true);
		metafile = request.booleanValue("manifest", false);	
		
		// Name collisions are resolved by renaming unless another collisions label is given.
		ConflictMode conflictMode = ConflictMode.fromLabel(request.value("collisions", "rename"));

		// Each id element becomes an AssetKey that carries this request's decompress flag.
		items = request.mapElements("id", new ItemMapper(this, decompress));

		namespace = request.values("namespace");
		pathContext = request.value("where");

		localPath = new File(request.value("file"));
		isReadOnly = request.booleanValue("read-only", false);

		// nb-parents defaults to 0 when absent.
		numParents = request.intValue("nb-parents", 0);
	
		// transform 
		transformProfile = request.value("transform/profile");
		transformCsvTemplate = request.value("transform/csv-template");
		transformXpath = (List) request.values("transform/xpath");

		xpath = request.value("context");
		nameXpath = request.value("name-xpath");

		// An absent licences or transcodes element is handed to the parsers as null.
		licences = LicenceSet.parse(request.element("licences"));
		transcodes = TranscodeSet.parse(request.element("transcodes"));

		XmlDoc.Element exportNode = request.element("export-record");
		AssetInfo exportInfo = AssetInfo.parse(exportNode);
		
		// The positional false and null fill two task parameters that this service always fixes;
		// the argument order must match the constructor exactly.
		AssetDownloadTask2 task = new AssetDownloadTask2(
			serviceName, items, namespace, pathContext, 
			content, contentOnly, metafile, decompress, false, isReadOnly, null, localPath, 
			numParents, conflictMode, 
			transformProfile, transformCsvTemplate, transformXpath,
			licences, transcodes, exportInfo,
			nameXpath,
			xpath,
			includeAssetName);
		task.writeXml(response);
	}
}
