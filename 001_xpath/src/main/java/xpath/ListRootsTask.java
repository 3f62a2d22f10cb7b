/*
 * Task that builds a result XML document listing the readable root directories, then a Home entry
 * taken from the user.home property, then a Work Area entry taken from WorkArea, each as a
 * directory element with a name and a path.
 */
package xpath;

import arc.xml.XmlStringWriter;

import java.io.File;
import java.io.IOException;

public class ListRootsTask extends Task2 {

	@Override
	public String describe() {

		return "list-root-directories";
	}

	@Override
	protected String execute() throws IOException {
		
		// build simple XML
		XmlStringWriter xml = new XmlStringWriter();
		xml.writeStartElement("result");

		// process files
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			File f = roots[i];
			if (f.canRead() == false) {
				continue;
			}
			if (f.isDirectory()) {
				String n = f.getName();
				// A root such as "C:\" has an empty getName, so its path is used as the name.
				if (n == null || n.length() == 0) {
					n = f.getPath();
				}
				xml.writeStartElement("directory");
				xml.writeTextElement("name", n);
				xml.writeTextElement("path", f.getAbsolutePath());
				xml.endElement();
			} 
		}
		
		// list home, if it is set
		String home = System.getProperty("user.home");
		if (home != null) {
			xml.writeStartElement("directory");
			xml.writeTextElement("name", "Home");
			xml.writeTextElement("path", home);
			xml.endElement();
		}

		// list the work area
		File workarea = WorkArea.getDirectory();
		xml.writeStartElement("directory");
		xml.writeTextElement("name", "Work Area");
		xml.writeTextElement("path", workarea.getAbsolutePath());
		xml.endElement();
		
		xml.endElement();
		return xml.toXmlString();
	}
}
