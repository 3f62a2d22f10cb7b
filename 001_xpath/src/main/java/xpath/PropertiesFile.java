/*
 * Loads an XML configuration file once and caches its root element. The first getConfig call
 * parses the file; a missing, unreadable or empty file, or any failure while reading, yields an
 * empty properties element instead.
 */
package xpath;

import arc.xml.XmlDoc;

import arc.xml.XmlDoc.ExParseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Manages the tool's configuration.
 */
public class PropertiesFile {

    private final File file;
    private XmlDoc.Element config;

    public PropertiesFile(File file) {
        this.file = file;
    }

    /**
     * Not synchronized. The cached element, including a fallback made after an error, is returned
     * on every later call, so the file is never reread.
     */
    public XmlDoc.Element getConfig() {
        if (config == null) {
            config = loadConfig(file);
        }
        return config;
    }

    private XmlDoc.Element loadConfig(File configFile) {
        try {
            if (configFile.canRead() && configFile.length() > 0) {
                return parseFile(configFile);
            }
        } catch (Throwable t) {
            // Failures are reported on standard error and not thrown, so callers carry on with the
            // empty element.
            System.err
                    .println(String.format(
                            "Failed to read configuration from file %s: %s",
                            configFile, t));
        }
        return new XmlDoc.Element("properties");
    }

    private XmlDoc.Element parseFile(File configFile)
            throws ExParseError, IOException, ParserConfigurationException,
            SAXException {
        FileInputStream fin = new FileInputStream(configFile);
        try {
            XmlDoc w = new XmlDoc();
            w.parse(new InputStreamReader(fin));
            return w.root();
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            fin.close();
        }
    }

}
