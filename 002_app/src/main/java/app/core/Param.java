package app.core;

import arc.xml.XmlDoc;

/**
 * A named parameter of a transcode (<param name="..">value</param>), passed on to asset.transcode.
 */
public class Param extends NameValuePair {

	public Param(String name, String value) {
		super(name, value);
	}

	public static Param parse(XmlDoc.Element paramNode) {
		XmlAttribute name = paramNode.getAttribute("name");
		return new Param(name == null ? null : name.value(), paramNode.value());
	}
}
