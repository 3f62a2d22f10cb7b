/*
 * Collects the columns parsed from an element's column children into a map keyed by column name.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColumnMap {

	/**
	 * Stays null until the first column is added.
	 */
	private Map columns = null;
	
	public Collection getColumns() {
		return columns.values();
	}
	
	public void addColumn(Column col) {
		if (columns == null) {
			columns = new HashMap();
		}
		
		// On a duplicate name the first column stays and later ones are dropped.
		if (!columns.containsKey(col.getName())) {
			columns.put(col.getName(), col);
		}
	}
	
	public static ColumnMap parse(XmlDoc.Element node) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		List colNodes = node.elements("column");
		List colList = Column.parseList(colNodes);
		// When no column child yields a column, parse gives null instead of an empty map.
		if (colList == null) return null;
		
		ColumnMap columnMap = new ColumnMap();
		Iterator i = colList.iterator();
		while (i.hasNext()) {
			Column col = (Column) i.next();
			columnMap.addColumn(col);
		}
		return columnMap;
	}
	
}
