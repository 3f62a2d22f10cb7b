/*
 * Reads the options of an archive download from the request XML, filling in defaults for those
 * left out, and hands them all to one archive download task whose XML is written as the reply.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

public class ArchiveDownloadService implements Service {

	@Override
	public String getName() {
		return "asset.archive.download.to.file";
	}

	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter responseWriter) throws XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid {
		File file = new File(request.value("file"));
		String where = request.value("where");
		// Content and metadata are both included unless the request turns them off; purpose,
		// format and compression level default to replication, aar and 6.
		boolean includeContent = request.booleanValue("content", true);
		boolean includeMetadata = request.booleanValue("metadata", true);
		String purpose = request.value("purpose", "replication");
		String format = request.value("format", "aar");
		int clevel = request.intValue("clevel", 6);
		String parentCollectionName = request.value("description");
		String removePrefix = request.value("remove-path-prefix");
		boolean includeVersionNumber = request.booleanValue("include-version-number", true);
		boolean includeLicences = request.booleanValue("include-licences", false);
		XmlDoc.Element collectionNode = request.element("collection-assets");
		// An absent collection-assets element yields null options, which reach the task as they
		// are.
		CollectionOptions colOpt = CollectionOptions.parse(collectionNode);
		XmlDoc.Element exportNode = request.element("export-record");
		AssetInfo exportInfo = AssetInfo.parse(exportNode);
		
		AssetArchiveDownloadTask task = new AssetArchiveDownloadTask(
			serviceName, file, where, includeContent, includeMetadata,
			purpose, format, clevel, removePrefix, includeVersionNumber, parentCollectionName,
			includeLicences, colOpt, exportInfo);
		// The reply is whatever the task writes; nothing else is added here.
		task.writeXml(responseWriter);
	}
	
}
