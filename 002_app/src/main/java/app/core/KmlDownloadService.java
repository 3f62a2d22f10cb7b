/*
 * Builds a KML download task for an output file, packing the query, template and thumbnail
 * settings into one ImportOption, and writes the task's XML as the reply.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

public class KmlDownloadService implements Service {

	@Override
	public String getName() {
		return "asset.kml.download.to.file";
	}

	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid {
		File outputFile = new File(request.value("file"));
		String where = request.value("where");
		String template = request.value("template");
		boolean thumbnailState = request.booleanValue("thumbnail", false);
		// Integer.MIN_VALUE marks a thumbnail size that was not given.
		int thumbnailDim = request.intValue("thumbnail/@size", Integer.MIN_VALUE);
		
		ImportOption thumbnailOption = new ImportOption();
		// ImportOption's fields are reused: the template goes in the path, the where query in the
		// name, and the size in the limit.
		thumbnailOption.setPath(template);
		thumbnailOption.setName(where);
		thumbnailOption.setEnabled(thumbnailState);
		thumbnailOption.setLimit(thumbnailDim);
		
		KmlDownloadTask task = new KmlDownloadTask(serviceName, outputFile, thumbnailOption);
		task.writeXml(response);
	}

}
