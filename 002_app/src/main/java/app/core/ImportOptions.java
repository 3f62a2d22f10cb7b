/*
 * Holds the settings for one import as a mutable bean. These cover the target asset (id -1 meaning
 * none), the destination path or namespace, the content, metadata and attachment elements, and the
 * boolean switches read by ImportJob, TaskTrackingSink and FileSizeCounter. ImportJob.run may
 * store a newly created asset id through setAssetId, so an instance shared between callers changes
 * during a run. copy() builds a second instance from the settable fields, duplicating the property
 * map but sharing the element and list references.
 */
package app.core;

import arc.xml.XmlDoc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportOptions {

    /**
     * Defaults: batch size 100, no asset or source (both -1), and mode "import". A non-null mode
     * makes TaskTrackingSink.accept open a named server task. Validate and verify are on,
     * retention is 0 days, and both quiet-related flags are off.
     */
    public ImportOptions() {
        this.autoCreate = true;
        this.batchSize = 100;
        this.assetId = -1L;
        this.createAsset = false;
        this.namespace = null;
        this.assetIdOut = null;
        this.sourceId = -1L;
        this.path = null;
        this.parentPath = null;
        this.contentType = null;
        this.checksum = null;
        this.label = null;
        this.metadata = null;
        this.content = null;
        this.compressed = false;
        this.validate = true;
        this.verify = true;
        this.skipExisting = false;
        this.properties = null;
        this.overwrite = false;
        this.attributes = null;
        this.preserveTimes = true;
        this.followLinks = true;
        this.includeHidden = true;
        this.strictMode = true;
        this.mode = "import";
        this.quiet = false;
        this.retentionDays = 0L;
        this.batchSizeFlag = false;
    }

    /**
     * -1 is the "no source" sentinel. Any other value, including 0, counts as set.
     */
    public boolean hasSourceId() {
        if (this.sourceId == -1L) {
            return false;
        }
        return true;
    }

    public long getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(long id) {
        this.sourceId = id;
    }

    /**
     * Returns -1 until an id is set or ImportJob.run creates a collection and stores its id here.
     */
    public long getAssetId() {
        return this.assetId;
    }

    public void setAssetId(long id) {
        this.assetId = id;
    }

    public void setCreateAsset(boolean create) {
        this.createAsset = create;
    }

    public boolean isCreateAsset() {
        return this.createAsset;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Only null counts as absent. An empty string still makes TaskTrackingSink.process rewrite
     * asset names through Strings.join.
     */
    public boolean hasNamespace() {
        if (this.namespace == null) {
            return false;
        }
        return true;
    }

    public String getNamespace() {
        return this.namespace;
    }

    /**
     * Prefers the namespace over the path whenever the namespace is non-null, and returns null
     * when both are unset.
     */
    public String getEffectivePath() {
        if (this.namespace == null) {
            return this.path;
        }
        return this.namespace;
    }

    /**
     * The value is stored in assetIdOut. ImportJob.run sends it as the new collection's name
     * unless it is blank.
     */
    public String getName() {
        return this.assetIdOut;
    }

    public void setName(String name) {
        this.assetIdOut = name;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public boolean isAutoCreate() {
        return this.autoCreate;
    }

    public void setAutoCreate(boolean create) {
        this.autoCreate = create;
    }

    public String getMode() {
        return this.mode;
    }

    /**
     * Sent as remove-after when TaskTrackingSink.accept begins its named task.
     */
    public long getRetentionDays() {
        return this.retentionDays;
    }

    public boolean isResumable() {
        return this.quiet;
    }

    /**
     * TaskTrackingSink.progress sends a completion update once the accumulated service-call count
     * reaches this value. With the default 100, counts of 60 and then 50 send 110 and reset.
     */
    public int getBatchSize() {
        return this.batchSize;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isOverwrite() {
        return this.overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isVerify() {
        return this.recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isSkipExisting() {
        return this.skipExisting;
    }

    public void setSkipExisting(boolean skipExisting) {
        this.skipExisting = skipExisting;
    }

    public boolean isDryRun() {
        return this.dryRun;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list are visible here
     * and in any copy.
     */
    public void setAttributes(List attrs) {
        this.attributes = attrs;
    }

    public boolean isPreserveTimes() {
        return this.preserveTimes;
    }

    public void setPreserveTimes(boolean preserveTimes) {
        this.preserveTimes = preserveTimes;
    }

    public boolean isFollowLinks() {
        return this.followLinks;
    }

    public void setFollowLinks(boolean followLinks) {
        this.followLinks = followLinks;
    }

    public boolean isIncludeHidden() {
        return this.includeHidden;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public boolean isStrictMode() {
        return this.strictMode;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    public void setProperties(Map props) {
        this.properties = props;
    }

    /**
     * Returns null when no map has been set or the key is absent. Values are cast to String, so a
     * non-String value throws ClassCastException.
     */
    public String getProperty(String key) {
        if (this.properties == null) {
            return null;
        }
        return (String)this.properties.get(key);
    }

    /**
     * Each settable field is carried over through its setter. The new instance is otherwise built
     * by the constructor, so any field not set here keeps its constructor value.
     */
    public ImportOptions copy() {
        ImportOptions copy = new ImportOptions();
        copy.setSourceId(this.sourceId);
        copy.setAssetId(this.assetId);
        copy.setCreateAsset(this.createAsset);
        copy.setName(this.assetIdOut);
        copy.setOverwrite(this.overwrite);
        copy.setRecursive(this.recursive);
        copy.setAutoCreate(this.autoCreate);
        copy.setAttachment(this.attachment);
        copy.setPath(this.path);
        copy.setParentPath(this.parentPath);
        copy.setContentType(this.contentType);
        copy.setChecksum(this.checksum);
        copy.setLabel(this.label);
        copy.setMetadata(this.metadata);
        // Content goes through its own copy() and keeps the same compressed flag. Metadata and
        // attachment are assigned by reference.
        copy.setContent(this.content == null ? null : this.content.copy(), this.compressed);
        copy.setValidate(this.validate);
        copy.setVerify(this.verify);
        copy.setSkipExisting(this.skipExisting);
        copy.setDryRun(this.dryRun);
        copy.setTag(this.tag);
        copy.setAttributes(this.attributes);
        copy.setPreserveTimes(this.preserveTimes);
        copy.setFollowLinks(this.followLinks);
        copy.setIncludeHidden(this.includeHidden);
        copy.setStrictMode(this.strictMode);
        if (this.properties != null) {
            // The new HashMap holds the same entries, so puts on one instance do not reach the
            // other, though the values themselves are shared.
            copy.setProperties(new HashMap(this.properties));
        }
        return copy;
    }

    public boolean isQuiet() {
        return this.batchSizeFlag;
    }

    public XmlDoc.Element getMetadata() {
        return this.metadata;
    }

    public void setMetadata(XmlDoc.Element metadata) {
        this.metadata = metadata;
    }

    public XmlDoc.Element getContent() {
        return this.content;
    }

    /**
     * Content and its compressed flag are always set together, so they cannot drift apart.
     */
    public void setContent(XmlDoc.Element content, boolean compressed) {
        this.content = content;
        this.compressed = compressed;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public XmlDoc.Element getAttachment() {
        return this.attachment;
    }

    public void setAttachment(XmlDoc.Element attachment) {
        this.attachment = attachment;
    }

    public boolean isValidate() {
        return this.validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * ImportJob.compileFiles passes this flag, together with isValidate, straight to the
     * compiler's compile call.
     */
    public boolean isVerifyFlag() {
        return this.verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    private long assetId;
    private boolean createAsset;
    private String namespace;
    private String assetIdOut;
    private long sourceId;
    private String path;
    private String parentPath;
    private boolean autoCreate;
    private String contentType;
    private String checksum;
    private boolean overwrite;
    private boolean validate;
    private boolean recursive;
    private String label;
    private boolean verify;
    private boolean skipExisting;
    private boolean dryRun;
    private boolean preserveTimes;
    private boolean followLinks;
    private boolean includeHidden;
    private boolean strictMode;
    private boolean quiet;
    private boolean batchSizeFlag;
    private String tag;
    private String mode;
    private XmlDoc.Element metadata;
    private XmlDoc.Element content;
    private boolean compressed;
    private XmlDoc.Element attachment;
    private Map properties;
    private List attributes;
    private long retentionDays;
    private int batchSize;
}
