/*
 * Converts a metadata string into an XmlDoc element tree.
 */
package app.core;

import arc.xml.XmlDoc;

public interface MetadataParser
{
    public XmlDoc.Element parse(String metadata);
}
