package xpath;

import app.core.Attachment;
import app.core.ConnectionManager;
import app.core.ServerConnection;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Job to create or modify one asset on the server (the service the page names, e.g. asset.create or
 * asset.set), sending the files given as its content.
 */
public class SaveAssetTask extends JobCommand {

	private String service;
	private long id;
	private String namespace;
	private String name;
	private String pcid;
	private XmlDoc.Element geoshape;
	private List acl;
	private XmlDoc.Element meta;
	private boolean replaceAllMeta;
	private long onlyIfTime;
	private XmlDoc.Element related;
	private List files;

	public SaveAssetTask(String service, long id, String namespace, String name, String pcid,
			XmlDoc.Element geoshape, List acl, XmlDoc.Element meta, boolean replaceAllMeta, long onlyIfTime,
			XmlDoc.Element related, List files) {
		this.service = service;
		this.id = id;
		this.namespace = namespace;
		this.name = name;
		this.pcid = pcid;
		this.geoshape = geoshape;
		this.acl = acl;
		this.meta = meta;
		this.replaceAllMeta = replaceAllMeta;
		this.onlyIfTime = onlyIfTime;
		this.related = related;
		this.files = files;
	}

	@Override
	public String getType() {
		return "save-asset";
	}

	@Override
	public String describe() {
		return getType() + ": " + service + ": " + (id >= 0 ? String.valueOf(id) : namespace + "/" + name);
	}

	/**
	 * A single call to the server cannot be stopped part way: a job that has not started yet is.
	 */
	@Override
	public synchronized void terminate() {
		if (getState() == JobState.WAITING) {
			setState(JobState.TERMINATING);
		}
	}

	@Override
	public synchronized void writeProgress(XmlWriter w) throws XmlDocMaker.ExNoRootNode, IOException {
		if (id >= 0) {
			w.writeLongElement("id", id);
		}
		writeError(w);
	}

	/**
	 * The service's arguments.
	 */
	String arguments() throws XmlDocMaker.ExNoRootNode {
		XmlStringWriter w = new XmlStringWriter();
		if (id >= 0) {
			w.add("id", id);
		}
		if (namespace != null) {
			w.add("namespace", new String[] { "create", "true" }, namespace);
		}
		if (name != null) {
			w.add("name", name);
		}
		if (pcid != null) {
			w.add("pid", pcid);
		}
		for (int i = 0; acl != null && i < acl.size(); i++) {
			w.add((XmlDoc.Element) acl.get(i));
		}
		if (replaceAllMeta) {
			w.add("replace-all-meta", onlyIfTime > 0 ? new String[] { "only-if-time", String.valueOf(onlyIfTime) } : null, true);
		}
		if (meta != null) {
			w.add(meta);
		}
		if (geoshape != null) {
			w.add(geoshape);
		}
		if (related != null) {
			w.add(related);
		}
		return w.toXmlString();
	}

	@Override
	protected String execute() {
		synchronized (this) {
			if (getState() == JobState.TERMINATING) {
				setState(JobState.TERMINATED);
				return null;
			}
			setState(JobState.EXECUTING);
		}
		List<Attachment> inputs = new ArrayList<Attachment>();
		try {
			for (int i = 0; files != null && i < files.size(); i++) {
				File f = new File((String) files.get(i));
				String type = URLConnection.guessContentTypeFromName(f.getName());
				inputs.add(new Attachment(type, new FileInputStream(f), f.length(), f.getAbsolutePath()));
			}
			ServerConnection cxn = ConnectionManager.getConnection(namespace);
			try {
				XmlDoc.Element r = cxn.invoke(service, arguments(), inputs, null);
				synchronized (this) {
					id = r.longValueOr("id", id);
				}
			} finally {
				cxn.release();
			}
			setState(JobState.COMPLETED);
		} catch (Throwable e) {
			fail(e);
			throw sneakyThrow(e);
		} finally {
			for (Attachment a : inputs) {
				a.close();
			}
		}
		return null;
	}
}
