/*
 * Task that stores an XML element as a new record in the named XmlDB database when it executes,
 * keeping the returned record id in a field that waitForCompletion reads back.
 */
package xpath;

import arc.mf.applet.dti.db.XmlDB;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CreateDbTask extends Task2 {

	private String name;
	private XmlDoc.Element xml;
	private long id;
	
	public CreateDbTask(String name, XmlDoc.Element xml) {

		this.name = name;
		this.xml = xml;
		this.id = -1;
	}
	
	/**
	 * Returns the field at once without blocking, so the result is -1 unless execute has already
	 * finished.
	 */
	public long waitForCompletion() {
		return this.id;
	}
	
	@Override
	public String describe() {
		return "create-db: " + name + ": " + xml;
	}

	@Override
	protected String execute() throws XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, XmlDocMaker.ExNoRootNode,
			IOException, ParserConfigurationException, SAXException {
		this.id = XmlDB.create(name, xml);
		return null;
	}

}
