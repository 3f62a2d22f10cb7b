package xpath;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * A URLConnection used to obtain an entry from a JAR file.
 */
public class JarUrlConnection extends URLConnection {

	/**
	 * The JAR file.
	 */
	private JarFile jar_file;

	/**
	 * The entry in the JAR file.
	 */
	private ZipEntry jar_entry;

	/**
	 * The stream connection to the entry.
	 */
	private InputStream instream;

	/**
	 * Constructor
	 */
	public JarUrlConnection(URL url, JarFile jar_file, ZipEntry jar_entry) {
		super(url);
		this.jar_file = jar_file;
		this.jar_entry = jar_entry;
		this.instream = null;
	}

	public int getContentLength() {
		return (int)jar_entry.getSize();
	}


	public void connect() {
	}


	public InputStream getInputStream() throws IOException {
		return jar_file.getInputStream(jar_entry);
	}

}
