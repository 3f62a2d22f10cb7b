package app.core;

import arc.xml.XmlWriter;

import java.io.File;

/**
 * Writes a file or directory of the local file system as a reply element:
 * <code>&lt;file&gt;</code> (name, path, size, mtime, can-write) or
 * <code>&lt;directory&gt;</code> (name, path, can-write).
 */
public class FileEntryWriter {

    /**
     * Writes a file, or a directory under its own name and path.
     */
    public static void writeEntry(XmlWriter w, File file) {
        if (file.isDirectory()) {
            writeDirectoryEntry(w, file, null, null);
            return;
        }
        w.startElement("file");
        w.writeElement("name", file.getName());
        w.writeElement("path", file.getAbsolutePath());
        w.writeElement("size", file.length());
        w.writeElement("mtime", file.lastModified());
        w.writeFlag("can-write", file.canWrite());
        w.endElement();
    }

    /**
     * Writes a directory.
     *
     * @param name  The name shown, or null for the directory's own (its path for a root).
     * @param path  The path shown, or null for the directory's absolute path.
     */
    public static void writeDirectoryEntry(XmlWriter w, File dir, String name, String path) {
        if (name == null || name.length() == 0) {
            name = dir.getName().length() == 0 ? dir.getPath() : dir.getName();
        }
        w.startElement("directory");
        w.writeElement("name", name);
        w.writeElement("path", path == null ? dir.getAbsolutePath() : path);
        w.writeFlag("can-write", dir.canWrite());
        w.endElement();
    }
}
