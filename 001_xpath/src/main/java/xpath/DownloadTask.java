package xpath;

import app.core.ArchiveDirectory;
import app.core.ContentStreamHandler;
import app.core.ConnectionManager;
import app.core.ServerConnection;
import arc.mf.applet.dti.job.Job;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Job to download the content of assets (given by id, or all the assets in namespaces) into a
 * folder, through the service the page names (e.g. asset.get), one output per asset.
 */
public class DownloadTask extends JobCommand {

	private String service;
	private Collection ids;
	private Collection namespaces;
	private boolean lock;
	private String comment;
	private boolean decompress;
	private File dir;
	private boolean overwrite;

	private boolean cancelRequested;
	private long total;
	private long downloaded;
	private long skipped;
	private long size;

	public DownloadTask(String service, Collection ids, Collection namespaces, boolean lock, String comment,
			boolean decompress, File dir, boolean overwrite) {
		this.service = service;
		this.ids = ids;
		this.namespaces = namespaces;
		this.lock = lock;
		this.comment = comment;
		this.decompress = decompress;
		this.dir = dir;
		this.overwrite = overwrite;
	}

	@Override
	public String getType() {
		return "download";
	}

	@Override
	public String describe() {
		return getType() + ": " + service + " to " + dir;
	}

	@Override
	public synchronized void terminate() {
		cancelRequested = true;
		if (getState() == JobState.WAITING || getState() == JobState.PREPARING || getState() == JobState.EXECUTING) {
			setState(JobState.TERMINATING);
		}
	}

	private synchronized void checkTerminated() throws Job.ExTerminated {
		if (cancelRequested) {
			throw new Job.ExTerminated();
		}
	}

	@Override
	public synchronized void writeProgress(XmlWriter w) throws XmlDocMaker.ExNoRootNode, IOException {
		w.writeStartElement("progress");
		w.writeLongElement("total", total);
		w.writeLongElement("downloaded", downloaded);
		w.writeLongElement("skipped", skipped);
		w.writeLongElement("size", size);
		w.endElement();
		writeError(w);
	}

	@Override
	protected String execute() {
		try {
			setState(JobState.PREPARING);
			ServerConnection cxn = ConnectionManager.getConnection(null);
			try {
				Set<String> all = new LinkedHashSet<String>();
				if (ids != null) {
					all.addAll(ids);
				}
				for (Object ns : namespaces == null ? new LinkedHashSet() : namespaces) {
					all.addAll(assetsIn(cxn, (String) ns));
				}
				synchronized (this) {
					total = all.size();
				}
				setState(JobState.EXECUTING);
				dir.mkdirs();
				for (String id : all) {
					checkTerminated();
					download(cxn, id);
				}
			} finally {
				cxn.release();
			}
			setState(JobState.COMPLETED);
		} catch (Job.ExTerminated e) {
			setState(JobState.TERMINATED);
		} catch (Throwable e) {
			fail(e);
			throw sneakyThrow(e);
		}
		return null;
	}

	/**
	 * The ids of the assets in the namespace and below it.
	 */
	private Collection<String> assetsIn(ServerConnection cxn, String namespace) throws Throwable {
		Set<String> found = new LinkedHashSet<String>();
		long idx = 1;
		while (idx > 0) {
			XmlStringWriter w = new XmlStringWriter();
			w.add("where", "namespace>='" + namespace.replace("'", "\\'") + "'");
			w.add("action", "get-id");
			w.add("idx", idx);
			XmlDoc.Element r = cxn.invoke("asset.query", w.toXmlString());
			Collection page = r.values("id");
			if (page != null) {
				found.addAll(page);
			}
			idx = r.longValueOr("cursor/next", -1L);
		}
		return found;
	}

	/**
	 * Downloads the content of one asset into the folder, named after the asset.
	 */
	private void download(ServerConnection cxn, String id) throws Throwable {
		if (lock) {
			XmlStringWriter w = new XmlStringWriter();
			w.add("id", id);
			if (comment != null) {
				w.add("comment", comment);
			}
			cxn.invoke("asset.lock", w.toXmlString());
		}
		final File part = new File(dir, "." + id + ".part");
		ContentStreamHandler out = new ContentStreamHandler() {
			@Override
			protected void handle(ArchiveDirectory in, String contentType) throws Throwable {
				Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		};
		try {
			XmlDoc.Element r = cxn.invoke(service, "<id>" + XmlStringWriter.escape(id) + "</id>", (app.core.Attachment) null, out);
			String name = r.value("asset/name");
			String ext = r.value("asset/content/type/@ext");
			if (name == null) {
				name = ext == null ? id : id + "." + ext;
			}
			if (!part.exists()) {
				throw new IOException("The server sent no content for asset " + id);
			}
			long length = part.length();
			if (decompress && "zip".equalsIgnoreCase(ext)) {
				unzip(part, dir);
			} else {
				File target = new File(dir, new File(name).getName());
				if (target.exists() && !overwrite) {
					synchronized (this) {
						skipped++;
					}
					return;
				}
				Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			synchronized (this) {
				downloaded++;
				size += length;
			}
		} finally {
			part.delete();
		}
	}

	/**
	 * Extracts a zip archive into the folder, keeping the files there unless overwrite is set.
	 */
	private void unzip(File zip, File into) throws IOException {
		String root = into.getCanonicalPath() + File.separator;
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				File f = new File(into, e.getName());
				if (!f.getCanonicalPath().startsWith(root)) {
					throw new IOException("Archive entry outside the folder: " + e.getName());
				}
				if (e.isDirectory()) {
					f.mkdirs();
				} else if (overwrite || !f.exists()) {
					f.getParentFile().mkdirs();
					Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
