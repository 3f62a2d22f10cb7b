package arc.mf.applet.dti.db;

import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * The applet's local XML database: documents (named collections) of XML records under the
 * DB folder, one file per record (DB/document/id.xml), searched by XPath.
 */
public class XmlDB {

	private static File root;

	/**
	 * Opens (and if needed creates) the database in the given folder.
	 */
	public static synchronized void initialise(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create the DB directory: " + dir);
		}
		root = dir;
	}

	/**
	 * Adds a record to the document and returns its id.
	 */
	public static synchronized long create(String doc, XmlDoc.Element xml) throws IOException {
		File dir = documentDir(doc);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create the DB document: " + dir);
		}
		long id = 1;
		for (long existing : ids(doc)) {
			id = Math.max(id, existing + 1);
		}
		write(recordFile(doc, id), xml);
		return id;
	}

	public static synchronized XmlDoc.Element retrieve(String doc, long id) throws ExNotFound, XmlDoc.ExParseError, IOException {
		return read(existingRecord(doc, id));
	}

	public static synchronized void update(String doc, long id, XmlDoc.Element xml) throws ExNotFound, IOException {
		write(existingRecord(doc, id), xml);
	}

	public static synchronized void delete(String doc, long id) throws ExNotFound, IOException {
		Files.delete(existingRecord(doc, id).toPath());
	}

	/**
	 * The ids of the document's records in which the XPath selects something.
	 */
	public static synchronized Collection<Long> search(String doc, String xpath)
			throws XmlDoc.ExParseError, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		List<Long> found = new ArrayList<Long>();
		for (long id : ids(doc)) {
			List nodes = read(recordFile(doc, id)).select(xpath);
			if (nodes != null && !nodes.isEmpty()) {
				found.add(id);
			}
		}
		return found;
	}

	/* --- */

	private static File documentDir(String doc) throws IOException {
		if (root == null) {
			throw new IOException("The DB has not been initialised");
		}
		if (doc == null || doc.isEmpty() || doc.contains("/") || doc.contains(File.separator) || doc.startsWith(".")) {
			throw new IOException("Invalid DB document name: " + doc);
		}
		return new File(root, doc);
	}

	private static File recordFile(String doc, long id) throws IOException {
		return new File(documentDir(doc), id + ".xml");
	}

	private static File existingRecord(String doc, long id) throws ExNotFound, IOException {
		File f = recordFile(doc, id);
		if (!f.isFile()) {
			throw new ExNotFound(doc, id);
		}
		return f;
	}

	private static Collection<Long> ids(String doc) throws IOException {
		TreeSet<Long> ids = new TreeSet<Long>();
		String[] names = documentDir(doc).list();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].endsWith(".xml")) {
				try {
					ids.add(Long.parseLong(names[i].substring(0, names[i].length() - 4)));
				} catch (NumberFormatException ignored) {
					// not a record
				}
			}
		}
		return ids;
	}

	private static XmlDoc.Element read(File f) throws XmlDoc.ExParseError, IOException {
		try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
			return new XmlDoc().parse(r);
		}
	}

	private static void write(File f, XmlDoc.Element xml) throws IOException {
		Files.write(f.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * No record with this id in the document.
	 */
	public static class ExNotFound extends Exception {
		public ExNotFound(String doc, long id) {
			super("DB record not found: " + doc + "/" + id);
		}
	}
}
