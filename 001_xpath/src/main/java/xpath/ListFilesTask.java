/*
 * Task that lists the readable entries of a directory, or the file-system roots when the path is
 * null, as a result XML document. Each directory element carries name, path and writability; each
 * file element also adds size and modification time.
 */
package xpath;

import arc.xml.XmlStringWriter;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ListFilesTask extends Task2 {

	private String path;
	
	public ListFilesTask(String path) {

		this.path = path;
	}
	
	@Override
	public String describe() {

		return "list-files-and-directories: " + path;
	}

	@Override
	protected String execute() throws IOException {
		
		File[] files;
		if (path == null) {
			files = File.listRoots();
		} else {
			// listFiles returns null when the path is not a readable directory; the empty array
			// then yields an empty result element.
			files = new File(path).listFiles(new ReadableFileFilter(this));
			if (files == null) {
				files = new File[0];
			}
		}
	
		// build simple XML
		XmlStringWriter xml = new XmlStringWriter();
		xml.writeStartElement("result");

		// process files
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// Still needed because the roots branch does not go through ReadableFileFilter.
			if(!f.canRead()) continue;
			if (f.isDirectory()) {
				String n = f.getName();
				// Roots have an empty name, so their path, such as "/", is shown instead.
				if (n == null || n.length() == 0) {
					n = f.getPath();
				}
				xml.writeStartElement("directory");
				xml.writeTextElement("name", n);
				xml.writeTextElement("path", f.getAbsolutePath());
				xml.writeBooleanElement("can-write", f.canWrite());
				xml.endElement();
			} else {
				xml.writeStartElement("file");
				xml.writeTextElement("name", f.getName());
				xml.writeTextElement("path", f.getAbsolutePath());
				xml.writeLongElement("size", f.length());
				xml.writeDateElement("mtime", new Date(f.lastModified()));
				xml.writeBooleanElement("can-write", f.canWrite());
				xml.endElement();
			}
		}
		
		xml.endElement();
		return xml.toXmlString();
	}
}
