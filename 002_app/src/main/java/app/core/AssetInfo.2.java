package app.core;

import arc.xml.XmlDoc$ExInvalidPathSyntax;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath$ExInvalid;

/**
 * Carries the parent linkage, model/namespace, opaque meta node, and
 * the collection type/usage settings of an asset. Use
 * {@link #parse(XmlNode)} to build one from an XML element.
 */
public class AssetInfo {

    private String parentId;
    private String parentCid;
    private String model;
    private String namespace;
    private XmlNode meta;
    private CollectionType collectionType;
    private String usage;
    private String note;

    public AssetInfo(
            String parentId,
            String parentCid,
            String model,
            String namespace,
            XmlNode meta,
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

    public XmlNode getMeta() { return meta; }

    public CollectionType getCollectionType() { return collectionType; }

    public String getUsage() { return usage; }

    public String getNote() { return note; }

    public static AssetInfo parse(XmlNode xn) throws XmlDoc$ExInvalidPathSyntax, ExSyntaxError, XPath$ExInvalid {
        if( xn==null )
            return null;
        String parentId = xn.getString("parent-id" );
        String parentCID = xn.getString("parent-cid" );
        String model = xn.getString("model" );
        String namespace = xn.getString("namespace" );
        XmlNode meta = xn.getChild("meta" );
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
