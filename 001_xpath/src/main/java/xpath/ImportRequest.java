package xpath;

import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.XmlWriter;

import java.io.IOException;
import java.util.Map;

/**
 * One file or directory that the page asks the applet to import, with the namespace to import into,
 * the import profile to use and the metadata, geoshape and related assets to give each asset.
 */
public class ImportRequest {

	private String path;
	private String namespace;
	private String parentNamespace;
	private XmlDoc.Element geoshape;
	private XmlDoc.Element meta;
	private boolean recursive;
	private XmlDoc.Element related;
	private String profileName;
	private Map properties;

	public ImportRequest(String path, String namespace, String parentNamespace, XmlDoc.Element geoshape,
			XmlDoc.Element meta, boolean recursive, XmlDoc.Element related, String profileName) {
		this.path = path;
		this.namespace = namespace;
		this.parentNamespace = parentNamespace;
		this.geoshape = geoshape;
		this.meta = meta;
		this.recursive = recursive;
		this.related = related;
		this.profileName = profileName;
		this.properties = null;
	}

	public String getPath() {
		return path;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getParentNamespace() {
		return parentNamespace;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public String getProfileName() {
		return profileName;
	}

	/**
	 * The variables of the import profile (none are given by the page).
	 */
	public Map getProperties() {
		return properties;
	}

	/**
	 * The metadata each imported asset is given (asset.import's {@code <meta>}); null if none.
	 */
	public XmlDoc.Element getChildDoc() {
		return meta;
	}

	/**
	 * The geoshape and the related assets each imported asset is given; null if none.
	 */
	public XmlDoc.Element getGeoshape() {
		return geoshape;
	}

	public XmlDoc.Element getRelated() {
		return related;
	}

	/**
	 * Describes the request in the job's description.
	 */
	public void writeTo(XmlWriter w) throws XmlDocMaker.ExNoRootNode, IOException {
		w.writeStartElement("request");
		w.writeTextElement("path", path);
		if (namespace != null) {
			w.writeTextElement("namespace", namespace);
		}
		if (profileName != null) {
			w.writeTextElement("profile", profileName);
		}
		w.endElement();
	}
}
