/*
 * Reads a file as text, uses XmlUnwrapper to pull out the XML under the configured name (data when
 * the name is null or empty), and parses that leniently, returning its root. A missing file, a
 * null unwrap or any thrown error gives null instead of an exception.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.nio.file.Files;

public class NameBasedXmlLoader implements MetadataReader {

	private String name;

	public NameBasedXmlLoader(String name) {
		this.name = name;
	}

	public String getName() {
		if(ListJoiner.isNullOrEmpty(this.name)) {
			return "data";
		}
		return this.name;
	}

	@Override
	public XmlDoc.Element read(File file) {
		
		if(!file.isFile() || !file.exists()) {
			//Is Not a File
			return null;
		}
		
		try {
			String unwrappedString = null;
			// The String constructor without a charset decodes with the platform default charset.
			String input = new String(Files.readAllBytes(file.toPath()));
			unwrappedString = XmlUnwrapper.unwrap(new StringSource(input), this.getName());
			if(unwrappedString == null) {
				return null;
			}
			
			XmlDoc loader = new XmlDoc();
			loader.setLenient(true);
			loader.parseText(unwrappedString);
	    	return loader.root(); //Returns Unwrapped Node
		}
		catch(Throwable t) {
			// Every Throwable becomes null, so callers cannot tell a parse failure from an empty
			// result.
			return null;
		}
		
	}

}
