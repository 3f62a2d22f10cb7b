/*
 * Converts each id element of a download request into an AssetKey, taking its text as the id, its
 * version and name attributes, and the owning request's decompress flag.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

/**
 * Map a node containing download ID information into
 * an AssetKey.
 */
class ItemMapper extends ItemFunction {

	final boolean decompress;
	final DownloadToFileService owner;
	
	ItemMapper(DownloadToFileService owner, boolean decompress) {
		this.owner = owner;
		this.decompress = decompress;
	}
	
	public AssetKey createItem(XmlDoc.Element node) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		String id = node.textValue();
		long version = node.longAttributeValue("@version");
		// nbsr is always 0 for keys built here.
		int nbsr = 0;
		String name = node.value("@name");
		return new AssetKey(id, version, nbsr, decompress, name);
	}

	@Override
	public Object apply(Object arg) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		return createItem((XmlDoc.Element) arg);
	}

}
