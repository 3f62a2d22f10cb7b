/*
 * Holds the options for one import run as mutable fields with defaults, read by CompileTask,
 * TaskTracker and NamespaceCreator. Ids use -1 to mean unset, and CompileTask writes a newly
 * created collection's id back through setAssetId. copy gives a separate instance for another run
 * but transfers only part of the state.
 */
package xpath;

import arc.xml.XmlDoc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportSettings {
   private long assetId;
   private String collectionPath;
   private String name;
   private boolean create;
   private long collectionId;
   private String namespace;
   private String description;
   private boolean enabled;
   private String label;
   private String destination;
   private boolean overwrite;
   private boolean compressed;
   private String source;
   private XmlDoc.Element parentDoc;
   private XmlDoc.Element childDoc;
   private boolean mergeChildren;
   private XmlDoc.Element resultDoc;
   private Map properties;

   private boolean ignoreErrors;
   private boolean recursive;
   private boolean followLinks;
   private boolean dryRun;
   private String filter;
   private List excludes;
   private boolean verify;
   private boolean includeHidden;
   private boolean keepTimestamps;
   private boolean locked;
   private String action;
   private boolean deleteSource;
   private long maxBytes;
   private int bufferSize;
   private boolean quiet;

   /**
    * dryRun, filter, compressed and resultDoc are not assigned here and keep Java's defaults of
    * false or null.
    */
   public ImportSettings() {
      enabled = true;
      // -1 means no asset yet; CompileTask only creates a collection while this is still -1.
      assetId = -1;
      create = false;
      collectionPath = null;
      name = null;
      // -1 means no collection; hasCollectionId tests exactly this value.
      collectionId = -1;
      namespace = null;
      description = null;
      label = null;
      destination = null;
      source = null;
      parentDoc = null;
      childDoc = null;
      mergeChildren = false;
      // Errors are ignored and directories are walked recursively unless the caller turns these
      // off; CompileTask passes both to the compiler.
      ignoreErrors = true;
      recursive = true;
      followLinks = false;
      properties = null;
      overwrite = false;
      excludes = null;
      verify = true;
      includeHidden = true;
      keepTimestamps = true;
      locked = true;
      // A non-null action makes TaskTracker.handleFile begin a named server task under this name.
      action = "import";
      deleteSource = false;
      // Sent by TaskTracker as the remove-after value of the named task.
      maxBytes = 0;
      // TaskTracker sends a completion report once its buffered unit count reaches this many, e.g.
      // after 100 units by default.
      bufferSize = 100;
      // Quiet mode turns on byte counting in ByteCounterFilter and byte units-of-work in
      // TaskTracker's reports.
      quiet = false;
   }

   public boolean hasCollectionId() {
      if(collectionId == -1)
         return false;

      return true;
   }

   public long getCollectionId() {
      return collectionId;
   }

   public void setCollectionId(long collectionId) {
      this.collectionId = collectionId;
   }

   public long getAssetId() {
      return assetId;
   }

   public void setAssetId(long assetId) {
      this.assetId = assetId;
   }

   public boolean isCreate() {
      return create;
   }

   public String getNamespace() {
      return namespace;
   }

   public void setNamespace(String namespace) {
      this.namespace = namespace;
   }

   /**
    * TaskTracker.processEntry shortens entry paths to their last segment when this is true.
    */
   public boolean hasCollectionPath() {
      if(collectionPath == null)
         return false;

      return true;
   }

   public String getCollectionPath() {
      return collectionPath;
   }

   /**
    * Falls back to the namespace when no collection path is set; an empty string is not null and
    * is returned as is, unlike CompileTask, which treats empty as absent.
    */
   public String getEffectiveCollectionPath() {
      if(collectionPath == null)
         return namespace;

      return collectionPath;
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public String getAction() {
      return action;
   }

   public long getMaxBytes() {
      return maxBytes;
   }

   public boolean isDeleteSource() {
      return deleteSource;
   }

   public int getBufferSize() {
      return bufferSize;
   }

   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getDestination() {
      return destination;
   }

   public void setDestination(String destination) {
      this.destination = destination;
   }

   public String getSource() {
      return source;
   }

   public void setSource(String source) {
      this.source = source;
   }

   public boolean isOverwrite() {
      return overwrite;
   }

   public boolean isCompressed() {
      return compressed;
   }

   public XmlDoc.Element getParentDoc() {
      return parentDoc;
   }

   public void setParentDoc(XmlDoc.Element parentDoc) {
      this.parentDoc = parentDoc;
   }

   public XmlDoc.Element getChildDoc() {
      return childDoc;
   }

   public boolean isMergeChildren() {
      return mergeChildren;
   }

   /**
    * The child document and the merge flag are always set together.
    */
   public void setChildDoc(XmlDoc.Element childDoc, boolean merge) {
      this.childDoc = childDoc;
      this.mergeChildren = merge;
   }

   public XmlDoc.Element getResultDoc() {
      return resultDoc;
   }

   public void setResultDoc(XmlDoc.Element resultDoc) {
      this.resultDoc = resultDoc;
   }

   public boolean isIgnoreErrors() {
      return ignoreErrors;
   }

   public void setIgnoreErrors(boolean ignoreErrors) {
      this.ignoreErrors = ignoreErrors;
   }

   public boolean isRecursive() {
      return recursive;
   }

   public void setRecursive(boolean recursive) {
      this.recursive = recursive;
   }

   public boolean isFollowLinks() {
      return followLinks;
   }

   public void setFollowLinks(boolean followLinks) {
      this.followLinks = followLinks;
   }

   public boolean isDryRun() {
      return dryRun;
   }

   public void setDryRun(boolean dryRun) {
      this.dryRun = dryRun;
   }

   public String getFilter() {
      return filter;
   }

   public void setFilter(String filter) {
      this.filter = filter;
   }

   public void setExcludes(List excludes) {
      this.excludes = excludes;
   }

   public boolean isVerify() {
      return verify;
   }

   public void setVerify(boolean verify) {
      this.verify = verify;
   }

   public boolean isIncludeHidden() {
      return includeHidden;
   }

   public void setIncludeHidden(boolean includeHidden) {
      this.includeHidden = includeHidden;
   }

   public boolean isKeepTimestamps() {
      return keepTimestamps;
   }

   public void setKeepTimestamps(boolean keepTimestamps) {
      this.keepTimestamps = keepTimestamps;
   }

   public boolean isLocked() {
      return locked;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public void setProperties(Map properties) {
      this.properties = properties;
   }

   /**
    * Returns null when no property map is set or the name has no entry; values are cast to String.
    */
   public String getProperty(String name) {
      if(properties == null)
         return null;

      return (String)properties.get(name);
   }

   /**
    * Fields not set below, such as collectionPath, name, create, action, maxBytes, bufferSize,
    * quiet, overwrite, compressed, deleteSource and resultDoc, take the constructor defaults in
    * the copy, not this instance's values.
    */
   public ImportSettings copy() {
      ImportSettings z = new ImportSettings();

      z.setCollectionId(collectionId);
      z.setAssetId(assetId);
      z.setNamespace(namespace);
      z.setDescription(description);
      z.setLabel(label);
      z.setDestination(destination);
      z.setSource(source);
      // parentDoc and excludes are shared with the copy, while childDoc goes through its own
      // copy() and properties into a new HashMap, so adding or removing keys on one map leaves the
      // other alone.
      z.setParentDoc(parentDoc);
      z.setChildDoc((childDoc == null ? null : childDoc.copy()), mergeChildren);
      z.setIgnoreErrors(ignoreErrors);
      z.setRecursive(recursive);
      z.setFollowLinks(followLinks);
      z.setDryRun(dryRun);
      z.setFilter(filter);
      z.setExcludes(excludes);
      z.setVerify(verify);
      z.setIncludeHidden(includeHidden);
      z.setKeepTimestamps(keepTimestamps);
      z.setLocked(locked);
      if(properties != null)
         z.setProperties(new HashMap(properties));

      return z;
   }

   public boolean isQuiet() {
      return quiet;
   }
}
