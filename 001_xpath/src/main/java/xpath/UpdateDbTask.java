/*
 * Task that calls XmlDB.update for the record with the given id in the named database, passing the
 * supplied XML element; it yields no text result.
 */
package xpath;

import arc.mf.applet.dti.db.XmlDB;
import arc.mf.applet.dti.db.XmlDB;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UpdateDbTask extends Task2 {

	private String name;
	private long id;
	private XmlDoc.Element document;
	
	public UpdateDbTask(String name, long id, XmlDoc.Element document) {

		this.name = name;
		this.id = id;
		this.document = document;
	}
	
	@Override
	public String describe() {
		// Appends the element's full string form, so the label grows with the size of the
		// document.
		return "update-db: " + name + ": id=" + this.id + ": " + document;
	}

	@Override
	protected String execute() throws XmlDB.ExNotFound, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			XmlDocMaker.ExNoRootNode, IOException, ParserConfigurationException, SAXException {
		XmlDB.update(name, id, document);
		return null;
	}

}
