package app.core;

import arc.xml.XmlWriter;

public abstract class AbstractWritable {

	/**
	 * Writes this object to the XML writer
	 * @param writer The XML writer
	 */
	public abstract void writeTo(XmlWriter writer);

	public abstract void readFrom(XmlWriter writer);

	/**
	 * Whether this object is ready to be written; true by default.
	 */
	public boolean isReady() {
		return true;
	}

	/**
	 * Produces a string representation
	 * @return The string representation
	 */
	@Override
	public String toString() {
		DocMakerHandler doc = new DocMakerHandler();
		try {
			writeTo(doc);
		} catch(Throwable ex) {
			Errors.handle(ex);
		}

		return doc.getRoot().toString();
	}

}
