package xpath;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * A limited URLStreamHandler that opens a single entry of a JAR file.
 */
public class JarUrlStreamHandler extends URLStreamHandler {

    /**
     * JarFile
     */
    private JarFile jar_file;

    /**
     * Entry
     */
    private ZipEntry jar_entry;
    
    /**
     * Constructor
     */
    public JarUrlStreamHandler(JarFile jar_file, ZipEntry jar_entry) {
        this.jar_file = jar_file;
        this.jar_entry = jar_entry;
    }

    protected URLConnection openConnection(URL url){
        return new JarUrlConnection(url, jar_file, jar_entry);
    }
    
}
