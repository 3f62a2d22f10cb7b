package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * ServiceDispatcher handler for {@code file.info}: describes one file or
 * directory of the local file system.
 */
public class FileInfoCommand implements Service {

    @Override
    public void execute(String cid, XmlDoc.Element args, XmlWriter w)
            throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, FileNotFoundException {
        String path = args.getString("path");
        if (path == null) {
            throw new FileNotFoundException("The argument 'path' is missing");
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException("No such file or directory: " + file.getAbsolutePath());
        }
        FileEntryWriter.writeEntry(w, file);
    }

    @Override
    public String getName() { return "file.info"; }
}
