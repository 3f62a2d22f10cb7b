/*
 * Callback that writes extra XML content into an XmlStringWriter supplied by the caller.
 */
package xpath;

import arc.xml.XmlStringWriter;

public interface XmlPopulator {

	public abstract void populate(XmlStringWriter w);
}
