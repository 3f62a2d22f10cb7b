/*
 * Task that runs an XPath expression against the named XmlDB database and keeps the resulting
 * collection for waitForCompletion. That method returns at once, giving null before execute has
 * run or if the search threw.
 */
package xpath;

import arc.mf.applet.dti.db.XmlDB;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SearchDbTask extends Task2 {

	private String name;
	private String xpath;
	private Collection results;
	
	public SearchDbTask(String name, String xpath) {

		this.name = name;
		this.xpath = xpath;
		this.results = null;
	}
	
	public Collection waitForCompletion() {
		return this.results;
	}
	
	@Override
	public String describe() {
		return "search-db: " + name + ": xpath=" + this.xpath;
	}

	@Override
	protected String execute() throws XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid,
			IOException, ParserConfigurationException, SAXException {
		// The xpath string is passed on unchecked; any parse problem comes back as one of the
		// declared exceptions.
		this.results = XmlDB.search(name, xpath);
		return null;
	}

}
