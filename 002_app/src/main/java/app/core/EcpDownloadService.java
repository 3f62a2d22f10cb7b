/*
 * Builds an asset download task from a query, output directory, profile and optional licences, and
 * writes that task's XML as the reply.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

public class EcpDownloadService implements Service {

	@Override
	public String getName() {
		return "ecp.download.to.file";
	}

	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid {
		String where = request.value("where");
		// Here the file value names an output directory, not a single file.
		File outputDir = new File(request.value("file"));
		String profile = request.value("profile");
		LicenceSet licences = LicenceSet.parse(request.element("licences"));
		
		AssetDownloadTask task = new AssetDownloadTask(serviceName, where, outputDir, profile, licences);
		task.writeXml(response);
	}

}
