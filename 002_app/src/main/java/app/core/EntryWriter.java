package app.core;

import java.io.File;
import java.io.IOException;

public interface EntryWriter {

    boolean write(ArchiveDirectory directory, File target, XmlElement context) throws IOException;
}
