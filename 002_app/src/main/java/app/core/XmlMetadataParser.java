/*
 * Parses an XML string into an XmlDoc element; if parsing fails it prints the stack trace and
 * returns null.
 */
package app.core;

import arc.xml.XmlDoc;

public class XmlMetadataParser implements MetadataParser
{

    @Override
    public XmlDoc.Element parse(String metadata)
    {
        
        // Parse into an 'XmlElement' type
        XmlDoc.Element xe = null;

        XmlDoc doc = new XmlDoc();

        doc.setParseOption(true);

        try
        {
            xe = doc.parse(metadata);
        }
        catch (Throwable t)
        {
            // Failures stop here, so callers must check for a null result.
            t.printStackTrace();
        }

        return xe;
    }

}
