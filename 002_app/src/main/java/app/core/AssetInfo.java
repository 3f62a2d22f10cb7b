package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;
import java.util.List;
import java.util.Objects;

public class AssetInfo {
	private long id;
	private String name;
	private String title;
	private MimeType parent;
	private XmlDoc.Element state;
	private String label;
	private boolean locked;
	private Chunk revision;
	private String uid;

	/**
	 * instantiates a placeholder for a named object
	 */
	public AssetInfo() {
		this.id = -1;
	}

	public AssetInfo(String uid) {
		this.uid = uid;
		this.id = -1;
	}

	public AssetInfo(long id, String filepath, MimeType parent, String name,
			String label, Chunk revision, XmlDoc.Element state) {
		this.name = filepath;
		this.title = name;
		this.parent = parent;
		this.state = state;
		this.label = label;
		this.revision = revision;
		this.id = id;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setName(String path) {
		this.name = path;
	}

	/**
	 * @return the path
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the name
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setTitle(String name) {
		this.title = name;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(MimeType parent) {
		this.parent = parent;
	}

	/**
	 * @return the parent
	 */
	public MimeType getParent() {
		return parent;
	}

	public boolean hasRevision() {
		return revision != null;
	}

	/**
	 * @param revision
	 *            the revision to set
	 */
	public void setRevision(Chunk revision) {
		this.revision = revision;
	}

	public Chunk getRevision() {
		return revision;
	}

	public MimeType getRevisionData() {
		if (revision == null) {
			return null;
		}
		return revision.getData();
	}

	/**
	 * @return the revision size, or 0 if there is no revision
	 */
	public long getRevisionSize() {
		if (revision == null) {
			return 0;
		}
		long size = (revision != null ? revision.getLength() : 0);
		return size;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(XmlDoc.Element state) {
		this.state = state;
	}

	/**
	 * @return the state
	 */
	public XmlDoc.Element getState() {
		return state;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return whether this is locked
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isUnlocked() {
		return !isLocked();
	}

	/**
	 * @return always null
	 */
	public List getChildren() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AssetInfo))
			return false;
		AssetInfo no = (AssetInfo) obj;
		if (Objects.equals(no.getLabel(), getLabel())) {
			return true;
		} else {
			return false;
		}
	}

	public long getId() {
		return id;
	}

	/* --- the names ExportTask uses: the path is the label, the metadata the state, the type the parent,
	 * the content the revision; a container (collection) is locked; its content is written as it arrives --- */

	public void setPath(String path) {
		setLabel(path);
	}

	public void setMeta(XmlDoc.Element meta) {
		setState(meta);
	}

	public void setMimeType(MimeType type) {
		setParent(type);
	}

	public void setContent(Chunk content) {
		setRevision(content);
	}

	public boolean isContainer() {
		return isLocked();
	}

	public boolean isAsync() {
		return hasRevision();
	}

	public String getUid() {
		return uid;
	}

	/* --- parent linkage, model/namespace, meta and collection settings --- */


    private String parentId;
    private String parentCid;
    private String model;
    private String namespace;
    private XmlDoc.Element meta;
    private CollectionType collectionType;
    private String usage;
    private String note;

    public AssetInfo(
            String parentId,
            String parentCid,
            String model,
            String namespace,
            XmlDoc.Element meta,
            CollectionType collectionType,
            String usage,
            String note) {
        this.parentId = parentId;
        this.parentCid = parentCid;
        this.model = model;
        this.namespace = namespace;
        this.meta = meta;
        this.collectionType = collectionType;
        this.usage = usage;
        this.note = note;
    }

    public String getParentId() { return parentId; }

    public String getParentCid() { return parentCid; }

    public String getModel() { return model; }

    public String getNamespace() { return namespace; }

    public XmlDoc.Element getMeta() { return meta; }

    public CollectionType getCollectionType() { return collectionType; }

    public String getUsage() { return usage; }

    public String getNote() { return note; }

    public static AssetInfo parse(XmlDoc.Element xn) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        if( xn==null )
            return null;
        String parentId = xn.getString("parent-id" );
        String parentCID = xn.getString("parent-cid" );
        String model = xn.getString("model" );
        String namespace = xn.getString("namespace" );
        XmlDoc.Element meta = xn.getChild("meta" );
        String collectionTypeName = xn.getString("collection-type" );
        String usage = xn.getString("usage" );
        String note = xn.getString("note" );
        CollectionType collectionType = null;
        if(collectionTypeName!=null)
        {
            collectionType = CollectionType.fromWireName(collectionTypeName);
        }
        return new AssetInfo( parentId, parentCID, model, namespace, meta, collectionType, usage, note );
    }
}
