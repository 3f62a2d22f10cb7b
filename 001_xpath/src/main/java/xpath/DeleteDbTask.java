/*
 * Task that, when executed, deletes the record with the given id from the named XmlDB database;
 * describe gives a one-line label naming the database and the id.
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

public class DeleteDbTask extends Task2 {

	private String name;
	private long id;
	
	public DeleteDbTask(String name, long id) {

		this.name = name;
		this.id = id;
	}
	
	@Override
	public String describe() {
		return "delete-db: " + name + ": id=" + this.id;
	}

	@Override
	protected String execute() throws XmlDB.ExNotFound, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			XmlDocMaker.ExNoRootNode, IOException, ParserConfigurationException, SAXException {
		XmlDB.delete(name, id);
		// No text result; a failed delete comes back only as one of the declared exceptions.
		return null;
	}

}
