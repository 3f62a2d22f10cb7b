/*
 * Task that reads the record with the given id from the named XmlDB database into a field;
 * waitForCompletion returns that field directly, which is null until execute has stored the
 * element.
 */
package xpath;

import arc.mf.applet.dti.db.XmlDB;
import arc.mf.applet.dti.db.XmlDB;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RetrieveDbTask extends Task2 {

	private String name;
	private long id;
	private XmlDoc.Element document;
	
	public RetrieveDbTask(String name, long id) {

		this.name = name;
		this.id = id;
		this.document = null;
	}
	
	public XmlDoc.Element waitForCompletion() {
		return this.document;
	}
	
	@Override
	public String describe() {
		return "retrieve-db: " + name + ": id=" + this.id;
	}

	@Override
	protected String execute() throws XmlDB.ExNotFound, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, IOException,
			ParserConfigurationException, SAXException {
		// The field stays null if retrieve throws, so the value alone cannot tell a failure from a
		// task that has not run yet.
		this.document = XmlDB.retrieve(name, id);
		return null;
	}

}
