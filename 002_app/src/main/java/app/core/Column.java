/*
 * Pairs a column name with a path and turns lists of XML column elements into Column objects,
 * dropping elements that give neither.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Column {

	private String name;
	private String path;
	
	public Column(String name, String path) {
		this.name = name;
		this.path = path;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns null, not an empty list, for null input or when every node is dropped.
	 */
	public static List parseList(List nodeList) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		if (nodeList == null) return null;
		
		List list = null;
		
		Iterator i = nodeList.iterator();
		while (i.hasNext()) {
			XmlDoc.Element node = (XmlDoc.Element) i.next();
			Column col = Column.parse(node);
			if (col != null) {
				if (list == null) list = new ArrayList();
				list.add(col);
			}
		}
		
		return list;
	}
	
	public static Column parse(XmlDoc.Element node) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		String name = node.value("name");
		String path = node.value("path");
		// A column needs a name or a path; either alone is kept, with the other left null.
		if (name == null && path == null) return null;
		return new Column(name, path);
	}
	
}
