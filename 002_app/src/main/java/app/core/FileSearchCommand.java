/*
 * Turns `file.search` arguments into a `FileSearchTask` and writes its results within a time
 * limit.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

/**
 * ServiceDispatcher handler for {@code file.search}. Runs the search
 * with a timeout and writes the results to the XML writer.
 */
public class FileSearchCommand implements Service {

    @Override
    public void execute(String cid, XmlDoc.Element args, XmlWriter w)
            throws XmlDocMaker.ExNoRootNode, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {

        FileKind type = FileKind.parse(args.getString("type"));
        String path = args.getString("path");
        // `idx` and `size` default to 0 and 100, while `deep` and `count` default to false. A null
        // `pattern` is passed through unchanged.
        long idx = args.getLong("idx", 0);
        int size = args.getInt("size", 100);
        boolean deep = args.getBoolean("deep", false);
        boolean countAll = args.getBoolean("count", false);
        String pattern = args.getString("pattern");

        File dir = null;
        if (path != null) dir = new File(path);

        FileSearchTask task = new FileSearchTask(
                cid, dir, type, idx, size, deep, pattern, countAll, false);
        // Unlike `file.list`, the task is not run first; `writeXmlWithTimeout` is given the task
        // and 10000 as its limit.
        task.writeXmlWithTimeout(w, 10000);
    }

    @Override
    public String getName() { return "file.search"; }
}
