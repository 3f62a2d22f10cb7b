/*
 * Imports files as assets: it reads identity, metadata, collection and compression options from
 * the request, builds an import task for a new or existing asset, sets its variables, submits it
 * and replies with the task id.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Import files as assets.
 */
public class ImportAssetService implements Service {
	
	@Override
	public String getName() {
		return "asset.import";
	}

	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		// Parse the request
		long id = request.longValue("asset", -1L);
		String namespace = request.value("namespace");
		String name = request.value("name");
		String type = request.value("type");
		String model = request.value("model");
		String description = request.value("description");
		boolean isCollection = request.booleanValue("collection", false);
		boolean isLicenced = request.booleanValue("licence", false);
		XmlDoc.Element metaNode = request.element("meta");
		boolean replace = request.booleanValue("replace-all-meta", false);
		boolean allowInvalidMeta = request.booleanValue("allow-invalid-meta", false);
		boolean allowIncompleteMeta = request.booleanValue("allow-incomplete-meta", false);
		String comment = request.value("comment");


		// nbsr defaults to 1 when the request omits it.
		int nbsr = request.intValue("nbsr", 1);
		// A parent collection id of -1 means none was given.
		long parentCollection = request.longValue("parent-collection", -1L);
		boolean createParentCollection = request.booleanValue("create-parent-collection", false);
		String parentCollectionName = request.value("parent-collection-name", (String) null);
		boolean ignoreEmptyFolders = request.booleanValue("import-empty-folders", false);
		
		XmlDoc.Element geoshapeNode = request.element("geoshape");
		XmlDoc.Element relatedNode = request.element("related");
		String profile = request.value("profile");
		// Compression defaults to -1 when absent and is passed to the task unchanged.
		int compress = request.intValue("compress", -1);
		Collection files = request.values("file");

		List variableNodes = request.elements("variable");
		// The map stays null when elements gives null, so the task then receives null rather than
		// an empty map.
		Map map = null;
		if (variableNodes != null) {
			map = new HashMap();
			Iterator i = variableNodes.iterator();
			while (i.hasNext()) {
				XmlDoc.Element var = (XmlDoc.Element) i.next();
				String vname = var.value("@name");
				String vvalue = var.content();
				// Each variable's name attribute is the key and its text is the value; a repeated
				// name keeps the last value.
				map.put(vname, vvalue);
			}
		}

		AssetImportTask task;
		// An asset value of -1, the default, selects a new asset in the namespace; any other id
		// imports into that existing asset.
		if (id == -1) {
			task = new AssetImportTask(serviceName,
				namespace, name, type, model, description, isCollection, isLicenced,
				metaNode, replace, allowIncompleteMeta, allowInvalidMeta, geoshapeNode, relatedNode,
				profile, compress, comment, 
				files, 
				nbsr, 
				parentCollection, 
				createParentCollection,
				parentCollectionName,
				ignoreEmptyFolders);
		} else {
			// The existing-asset form takes no namespace, model or related element, so those
			// request values are ignored on this path.
			task = new AssetImportTask(serviceName,
				id, name, type, description, isCollection, isLicenced, 
				metaNode, replace, allowIncompleteMeta, allowInvalidMeta, geoshapeNode, 
				profile, compress, comment, 
				files, 
				nbsr, 
				parentCollection, 
				createParentCollection,
				parentCollectionName,
				ignoreEmptyFolders);
		}

		task.setVariables(map);

		// The task is submitted before its id is read for the reply.
		task.submit();
		response.add("id", task.getId());
	}

}
