package xpath;

import arc.xml.XmlDoc;

import java.io.File;
import java.util.List;

public interface ItemStore {
	
	/**
	 * returns true if the store does not contain any items and
	 * false otherwise
	 */
	public boolean isEmpty();
	
	public boolean accept (XmlDoc.Element xmlContent);
	
	public void export (XmlDoc.Element xmlContent, File f);
	
	public List items();

}
