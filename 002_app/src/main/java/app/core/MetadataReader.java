/*
 * Reads a target file into an XmlDoc element, or throws IOException.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.io.IOException;

public interface MetadataReader
{
    public XmlDoc.Element read(File targetFile) throws IOException;
    
}
