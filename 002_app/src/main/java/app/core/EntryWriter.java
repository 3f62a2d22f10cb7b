/*
 * Contract for writing one archive entry to a file, where the boolean return reports success.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.io.IOException;

public interface EntryWriter {

    boolean write(ArchiveDirectory directory, File target, XmlDoc.Element context) throws IOException;
}
