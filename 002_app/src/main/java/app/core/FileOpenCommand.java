/*
 * Handles `file.open` by passing the named file to `ApplicationManager.openFile`. Nothing is
 * written to the XML writer.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.ApplicationManager;
import arc.mf.dti.agent.ApplicationManager;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;

/**
 * ServiceDispatcher handler for {@code file.open}.
 */
public class FileOpenCommand implements Service {

    @Override
    public void execute(String cid, XmlDoc.Element args, XmlWriter w)
            throws ApplicationManager.ExNoDesktop, XmlDoc.ExInvalidPathSyntax, ExSyntaxError,
            XPath.ExInvalid, IOException {
        String file = args.getString("file");
        // A missing `file` argument gives a null path, and the `File` constructor throws
        // NullPointerException.
        ApplicationManager.openFile(new File(file));
    }

    @Override
    public String getName() { return "file.open"; }
}
