/*
 * Holds an XML configuration file and parses it only when getConfig is first called, keeping the
 * root element for later calls. A file that is unreadable, empty or fails to parse yields an empty
 * "properties" element, with the failure printed to standard error. That fallback is cached as
 * well, so the file is not read again after a failure. The lazy load is not synchronized, so
 * concurrent first calls may each parse the file.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Lazy-loading configuration file holder.
 */
public class ConfigFile {

    private final File file;
    private XmlDoc.Element config;
    
    /**
     * Construct a ConfigFile for given file.
     * 
     * @param file The file handle.
     */
    public ConfigFile(File file){
        this.file=file;
    }
    
    /**
     * Return the configuration.
     * 
     * @return The configuration.
     */
    public XmlDoc.Element getConfig(){
        if (config==null){
            config=loadConfig(file);
        }
        return config;
    }
    
    private XmlDoc.Element loadConfig(File file){
        try {
            // A zero-length file skips parsing and goes straight to the empty fallback without any
            // error message.
            if (file.canRead() && file.length()>0){
                return parseConfig(file);
            }
        } catch (Throwable t){
            System.err.println(
                    String.format("Failed to read configuration from file %s: %s",file,t)
            );
        }
        return new XmlDoc.Element("properties");
    }
    
    private XmlDoc.Element parseConfig(File file) throws XmlDoc.ExParseError, 
                                                     IOException, 
                                                     ParserConfigurationException, 
                                                     SAXException {
        FileInputStream input=new FileInputStream(file);
        try {
            XmlDoc parser=new XmlDoc();
            // The reader uses the platform default charset, not any encoding declared in the file.
            parser.load(new InputStreamReader(input));
            return parser.getRoot();
        } finally {
            // Closing in finally releases the file handle even when the parse throws.
            input.close();
        }
    }
}
