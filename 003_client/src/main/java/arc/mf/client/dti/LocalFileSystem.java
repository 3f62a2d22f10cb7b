package arc.mf.client.dti;

import arc.mf.client.LocalAgent;
import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The file system of the user's machine, as the desktop agent lists it (service file.list).
 */
public class LocalFileSystem {

	/**
	 * Lists the files of the directory from index start up to end (end &lt; 0: the agent's default number),
	 * keeping those the filter (null: all) accepts. The agent lists each as a "file" (name, path, size, mtime)
	 * or "directory" (name, path) element, inside a "files" element (app.core.FileEntryWriter).
	 */
	public void list(String path, final LocalFile.Filter filter, final long start, final long end, final LocalFile.FileHandler fh) {
		String args = "<path>" + XmlElement.escape(path) + "</path><idx>" + start + "</idx>"
				+ (end < 0 ? "" : "<size>" + (end - start) + "</size>");
		LocalAgent.send("file.list", args, new ResponseHandler() {
			@Override
			public void processError(Throwable error) {
				fh.process(start, end, 0, null);
			}

			@Override
			public void processResponse(XmlElement response, List<Output> outputs) {
				List<LocalFile> fs = files(response);
				List<LocalFile> accepted = new ArrayList<LocalFile>();
				for (LocalFile f : fs) {
					if (filter == null || filter.accept(f)) {
						accepted.add(f);
					}
				}
				fh.process(start, end, response.longValue("task/total", 0), accepted.isEmpty() ? null : accepted);
			}
		});
	}

	/**
	 * The files listed under the first "files" element of the reply.
	 */
	static List<LocalFile> files(XmlElement e) {
		List<LocalFile> fs = new ArrayList<LocalFile>();
		XmlElement files = find(e, "files");
		if (files == null || !files.hasChildren()) {
			return fs;
		}
		try {
			for (XmlElement f : files.getChildren()) {
				if (f.name().equals("directory")) {
					fs.add(new DTIDirectory(f.value("path"), f.value("name")));
				} else if (f.name().equals("file")) {
					fs.add(new DTIFile(f.value("path"), f.value("name"), f.longValue("size", 0), f.longValue("mtime", 0)));
				}
			}
		} catch (Throwable t) {
			throw new IllegalStateException("Bad file list from the agent: " + t.getMessage(), t);
		}
		return fs;
	}

	private static XmlElement find(XmlElement e, String name) {
		if (e == null || e.name().equals(name)) {
			return e;
		}
		if (!e.hasChildren()) {
			return null;
		}
		for (XmlElement c : e.getChildren()) {
			XmlElement f = find(c, name);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

}
