/*
 * Builds a shapefile download task from the output file, query, geometry, template element,
 * licences and export record, and writes the task's XML as the reply.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

public class ShapefileDownloadService implements Service {

	@Override
	public String getName() {
		return "asset.shapefile.download.to.file";
	}

	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid {
		File outputFile = new File(request.value("file"));
		String where = request.value("where");
		// Geometry defaults to polygon when the request gives none.
		String geometry = request.value("geometry", "polygon");
		// The template element is passed on unparsed and may be null.
		XmlDoc.Element templateNode = request.element("template");
		LicenceSet licences = LicenceSet.parse(request.element("licences"));
		AssetInfo exportInfo = AssetInfo.parse(request.element("export-record"));
		
		ShapefileDownloadTask task = new ShapefileDownloadTask(serviceName, outputFile, where, geometry, templateNode, licences, exportInfo);
		task.writeXml(response);
	}

}
