/*
 * Handles `file.statistics` by running `FileStatisticsTask` on the given directory and writing its
 * result with 10000 passed as the timeout.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

/**
 * ServiceDispatcher handler for {@code file.statistics}.
 */
public class FileStatisticsCommand implements Service {

    @Override
    public void execute(String cid, XmlDoc.Element args, XmlWriter w)
            throws XmlDocMaker.ExNoRootNode, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        String path = args.getString("path");
        File dir = null;
        // With no `path`, the task gets a null directory.
        if (path != null) dir = new File(path);
        new FileStatisticsTask(cid, dir).writeXmlWithTimeout(w, 10000);
    }

    @Override
    public String getName() { return "file.statistics"; }
}
