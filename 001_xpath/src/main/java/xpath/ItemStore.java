package xpath;

import java.io.File;
import java.util.List;

public interface ItemStore {
	
	/**
	 * returns true if the store does not contain any items and
	 * false otherwise
	 */
	public boolean isEmpty();
	
	public boolean accept (XmlElement xmlContent);
	
	public void export (XmlElement xmlContent, File f);
	
	public List items();

}
