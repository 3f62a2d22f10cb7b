/*
 * Downloads server assets into a local directory as a background task, choosing them by a
 * namespace tree, by a where query, or by a list of asset keys, tried in that order. execute opens
 * a routed connection and sizes the job with count and size queries. It may then write a manifest
 * header, and it passes each selected asset to downloadAsset, which fetches metadata in one
 * batched request, may transcode, streams content to handlers built with this task, and may write
 * a metadata file beside it. Progress counters are shared fields that synchronized updaters change
 * and writeDetails reads. After the assets, licences, an export record and a metadata CSV may be
 * produced, and the connection is disconnected in every case.
 */
package app.core;

import arc.xml.XmlDocMaker;
import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.archive.ArchiveRegistry;
import arc.message.DimeRecord.ExInvalidDIMEFormat;
import arc.mf.client.ServerClient.ExAuthenticationFailure;
import arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient.ExLoginIdentityFailure;
import arc.mf.client.ServerClient.ExNoLicence;
import arc.mf.client.ServerClient.ExNotAuthorized;
import arc.mf.client.ServerClient.ExNotConnected;
import arc.mf.client.ServerClient.ExOutputMismatch;
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.mf.dti.agent.ApplicationManager.ExNoDesktop;
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable.ExNoRoute;
import arc.mf.dti.agent.task.Task;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDocMaker.ExNoRootNode;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import arc.mf.client.util.ListUtil;

/**
 * Besides the Task lifecycle hooks, the ReportSource side is met by incrementDecompressed and
 * addDecompressedBytes, which archive extraction feeds.
 */
public class AssetDownloadTask2 extends Task implements ReportSource {

    /**
     * Root destination for multi-asset runs; the single-file constructor stores the downloaded
     * file itself here, so callers of getOutputDir get a file in that case.
     */
    private File outputDir;
    private String whereClause;
    /**
     * When non-empty this takes precedence in execute over both whereClause and assetRefs.
     */
    private Collection namespaces;
    private Collection assetRefs;
    /**
     * Filled from the constructor argument named recurse; when false, downloadAsset requests no
     * content and can only produce a metadata file.
     */
    private boolean contentExport;
    private boolean requireContent;
    /**
     * When true, each asset is also locked in the batched metadata request, and supported archive
     * content is extracted instead of saved whole.
     */
    private boolean expandArchives;
    private boolean verifyChecksums;
    /**
     * Sent to the manifest as its decompress setting; in exportContent, when verifyChecksums is
     * false it turns on extraction verification and makes written files read-only.
     */
    private boolean keepMetadata;
    private String format;
    /**
     * Number of trailing namespace segments turned into subdirectories, used only when extraPaths
     * is null and the value is above zero.
     */
    private int pathDepth;
    ConflictMode conflictPolicy;
    private boolean recordManifest;
    /**
     * Totals come from server queries; processed counts both downloaded and skipped work, so
     * processedSize over totalSize gives the progress percentage.
     */
    private long assetCount;
    private long totalSize;
    private long downloadedCount;
    private long downloadedSize;
    private long skippedCount;
    private long skippedSize;
    private long processedCount;
    private long processedSize;
    private long decompressedCount;
    private long decompressedSize;
    /**
     * Created lazily as a Vector by addPostAction and run once by onCompleted.
     */
    private List postActions;
    /**
     * Created lazily by addDeferredCallback and run once by onAborted or onFailed.
     */
    private List deferredCallbacks;
    /**
     * A value of -1 means no asset has been started yet, and writeDetails then leaves out the
     * current-asset elements.
     */
    private long currentAssetId;
    private long currentVersion;
    private long currentSize;
    private String transformProfile;
    private String metadataTemplate;
    private LicenceSet licences;
    private List extraPaths;
    private TranscodeSet transcodeRules;
    private AssetInfo exportRecord;
    /**
     * Query xpath whose value names each asset's output file; it is preferred to the plain name
     * field, and defaults to "name".
     */
    private String nameField;
    /**
     * Unboxed in exportContent; when false, archives are extracted into the parent of the asset's
     * output path rather than into that path.
     */
    private Boolean useParentDir;
    private String contextLabel;

    /**
     * Stores the job settings and zeroes the counters; note the argument mapping recurse to
     * contentExport, createManifest to recordManifest and expand to expandArchives. Skipped and
     * processed counters keep the Java default of zero.
     */
    public AssetDownloadTask2(String serverName, Collection assets, Collection namespaces, String whereClause, boolean recurse, boolean requireContent, boolean createManifest, boolean keepMetadata, boolean expand,
                                boolean verifyChecksums, String format, File outputDir, int pathDepth, ConflictMode conflictPolicy, String transformProfile, String metadataTemplate,
                                List extraPaths, LicenceSet licences, TranscodeSet transcodeRules, AssetInfo exportRecord, String nameField, String context,
                                boolean useParentDir) {
        super(null, "asset.download", serverName);
        assetRefs = assets;
        this.namespaces = namespaces;
        this.whereClause = whereClause;
        this.contentExport = recurse;
        this.requireContent = requireContent;
        this.keepMetadata = keepMetadata;
        expandArchives = expand;
        this.verifyChecksums = verifyChecksums;
        this.format = format;
        this.outputDir = outputDir;
        this.pathDepth = pathDepth;
        this.conflictPolicy = conflictPolicy;
        this.transformProfile = transformProfile;
        this.metadataTemplate = metadataTemplate;
        this.extraPaths = extraPaths;
        recordManifest = createManifest;
        assetCount = 0;
        totalSize = 0;
        downloadedCount = 0;
        downloadedSize = 0;
        decompressedCount = 0;
        decompressedSize = 0;
        postActions = null;
        currentAssetId = -1;
        currentVersion = 0;
        currentSize = 0;
        // A null naming field falls back to "name", so the query xpaths in downloadNamespace and
        // execute always have a path.
        this.nameField = (nameField == null) ? "name" : nameField;
        contextLabel = context;
        this.licences = licences;
        this.transcodeRules = transcodeRules;
        this.exportRecord = exportRecord;
        this.useParentDir = useParentDir;
    }

    /**
     * Builds a task that represents one file already on disk, with every counter reporting it as
     * fully processed. For a 2048-byte file, totalSize and processedSize are both 2048, so
     * writeDetails reports 100 percent; a zero-length file reports 0.0 because of the zero guard.
     */
    public AssetDownloadTask2(File content) {
        super(null, "asset.download", null);

        //
        // Task for a single file that has already been downloaded
        //
        contentExport = true;
        requireContent = true;
        assetRefs = null;
        namespaces = null;
        expandArchives = false;
        format = null;
        pathDepth = 0;
        conflictPolicy = ConflictMode.RENAME;
        recordManifest = false;

        outputDir = content;
        assetCount = 1;
        totalSize = content.length();
        downloadedCount = 1;
        downloadedSize = content.length();
        processedCount = 1;
        processedSize = downloadedSize;
        decompressedCount = 0;
        decompressedSize = 0;
        currentAssetId = -1;
        currentVersion = 0;
        currentSize = 0;
        nameField = "name";
        contextLabel = null;
        licences = null;
        transcodeRules = null;
        exportRecord = null;

        //
        // Completed task
        //
        super.setState(TaskState.COMPLETED);
    }

    public File getOutputDir() {
        return outputDir;
    }

    /**
     * Synchronized so the counters it reads match the synchronized updaters. Percent is
     * processedSize divided by totalSize times 100, for example 100 of 400 bytes gives 25.0, with
     * 0.0 when the total is zero. The "to" element is closed straight away, while "progress" stays
     * open until the final pop.
     */
    @Override
    public synchronized void writeDetails(XmlWriter w, boolean verbose) {
        w.push("to");
        FileEntryWriter.writeEntry(w, outputDir);
        w.pop();

        w.push("progress");
        w.add("percent", (totalSize == 0) ? 0.0 : ((double) processedSize / totalSize * 100.0));
        if (contextLabel != null) {
            w.add("context", contextLabel);
        }

        w.push("total");
        w.add("count", assetCount);
        w.add("size", totalSize);
        w.pop();

        w.push("skipped");
        w.add("count", skippedCount);
        w.add("size", skippedSize);
        w.pop();

        w.push("downloaded");
        w.add("count", downloadedCount);
        w.add("size", downloadedSize);
        w.pop();

        w.push("processed");
        w.add("count", processedCount);
        w.add("size", processedSize);
        w.pop();

        w.push("decompressed");
        w.add("count", decompressedCount);
        w.add("size", decompressedSize);
        w.pop();

        // Current-asset details appear only once downloadAsset has set an id.
        if (currentAssetId != -1) {
            w.add("current-asset", new String[] { "version", String.valueOf(currentVersion) }, currentAssetId);
            w.add("current-size", currentSize);
        }
        // Closes the "progress" element opened above.
        w.pop();
    }

    /**
     * Raises downloaded and processed bytes together so the percentage advances, but does not
     * change any count; incrementDownloaded does that separately once an asset finishes.
     */
    synchronized void addDownloadedBytes(long size) {
        downloadedSize += size;
        processedSize += size;
    }

    /**
     * Counts a finished asset; its bytes are added separately through addDownloadedBytes.
     */
    private synchronized void incrementDownloaded() {
        downloadedCount++;
        processedCount++;
    }

    /**
     * Skipped bytes also count as processed, so a run that skips every asset still reaches 100
     * percent.
     */
    private synchronized void addSkipped(long size) {
        skippedCount++;
        skippedSize += size;
        processedCount++;
        processedSize += size;
    }

    /**
     * Count runs before size, and both overwrite the totals; execute calls this before building
     * the manifest because the manifest records both values.
     */
    private void computeTotals(ServerConnection cxn) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {
        queryCount(cxn);
        querySize(cxn);
    }

    /**
     * Sets totalSize either from an explicit key list, by asking the server for the summed content
     * size, or from a summing query over the same selection that queryCount uses.
     */
    private void querySize(ServerConnection cxn) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        if (assetRefs != null) {

            //
            // Direct specification of assets
            //
            XmlDocMaker args = new XmlDocMaker();
            // Asks for the total rather than a per-asset breakdown, so the reply has a single
            // "total" value.
            args.add("display", "total");
            for (Iterator iter = assetRefs.iterator(); iter.hasNext();) {
                AssetKey ref = (AssetKey) iter.next();
                // Each key adds one id element carrying its version as an attribute.
                args.add("id", new String[] { "version", String.valueOf(ref.getVersion()) }, ref.getAssetId());
            }
            XmlDoc.Element reply = cxn.execute("asset.content.size", args.root());
            totalSize = reply.longValue("total");
        } else {

            XmlDocMaker args = new XmlDocMaker();
            args.add("action", "sum");
            args.add("xpath", "content/size");

            String where = null;
            if (namespaces != null) {
                for (Iterator iter = namespaces.iterator(); iter.hasNext();) {
                    // Namespace clauses are joined with "or", quotes escaped with a backslash. For
                    // namespaces a and b with requireContent and clause w, the result is
                    // "(namespace>='a' or namespace>='b') and asset has content and w".
                    String pf = "namespace>='" + ListJoiner.escape((String) iter.next(), "\\", '\'') + "'";
                    if (where == null) {
                        where = pf;
                    } else {
                        where += " or " + pf;
                    }
                }
            }
            // Parentheses keep the namespace alternatives grouped before the content condition is
            // added with "and".
            if (requireContent) {
                if (where == null) {
                    where = "asset has content";
                } else {
                    where = "(" + where + ") and asset has content";
                }
            }
            if (whereClause != null) {
                if (where == null) {
                    where = whereClause;
                } else {
                    where += " and " + whereClause;
                }
            }

            args.add("where", where);
            XmlDoc.Element reply = cxn.execute("asset.query", args.root());
            // A reply without a value, as for an empty selection, is taken as zero bytes.
            if (reply.value("value") != null) {
                totalSize = reply.longValue("value");
            } else {
                totalSize = 0;
            }
        }
    }

    /**
     * Sets assetCount from the key list size or a counting query. The where-building below must
     * stay identical to querySize's so that the count and the size describe the same assets.
     */
    private void queryCount(ServerConnection cxn) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        if (assetRefs != null) {

            //
            // Direct specification of assets
            //
            assetCount = assetRefs.size();
        } else {

            XmlDocMaker args = new XmlDocMaker();
            args.add("action", "count");

            String where = null;
            if (namespaces != null) {
                for (Iterator iter = namespaces.iterator(); iter.hasNext();) {
                    String pf = "namespace>='" + ListJoiner.escape((String) iter.next(), "\\", '\'') + "'";
                    if (where == null) {
                        where = pf;
                    } else {
                        where += " or " + pf;
                    }
                }
            }
            if (requireContent) {
                if (where == null) {
                    where = "asset has content";
                } else {
                    where = "(" + where + ") and asset has content";
                }
            }
            if (whereClause != null) {
                if (where == null) {
                    where = whereClause;
                } else {
                    where += " and " + whereClause;
                }
            }

            args.add("where", where);
            XmlDoc.Element reply = cxn.execute("asset.query", args.root());
            assetCount = reply.longValue("value");
        }
    }

    /**
     * Returns the largest stime over whereClause, or -1 when there is no export record or it has
     * no parent id; -1 is the value exportRecord treats as "no stime". The query does not add the
     * content condition that execute adds to its own where.
     */
    private long queryMaxStime(ServerConnection cxn) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        if ((exportRecord == null) || (exportRecord.getParentId() == null)) {
            return -1;
        }

        XmlDocMaker args = new XmlDocMaker();
        args.add("where", whereClause);
        args.add("action", "max");
        args.add("xpath", "stime");

        XmlDoc.Element reply = cxn.execute("asset.query", args.root());
        // A missing value also yields -1, matching the no-record result.
        return reply.longValue("value", -1L);
    }

    /**
     * Walks a namespace tree depth first: child namespaces are downloaded recursively before the
     * assets directly in this namespace. Returns the ids of assets that produced output, or null
     * when none did.
     */
    private List downloadNamespace(ServerConnection cxn, String namespace, ExportManifest manifest) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {
        List ids = null;

        XmlDocMaker args = new XmlDocMaker();
        args.add("namespace", namespace);

        // Lists the child namespaces whose names are appended below to form full paths.
        XmlDoc.Element reply = cxn.execute(null, "asset.namespace.list", args.root());
        List namespaces = reply.element("namespace").elements("namespace");
        if (ListUtil.isNotEmpty(namespaces)) {
            for (Iterator i = namespaces.iterator(); i.hasNext();) {
                XmlDoc.Element ns = (XmlDoc.Element) i.next();
                // Child paths are joined with "/", so namespace "proj" with child "raw" recurses
                // into "proj/raw"; each child's ids are concatenated onto the running list.
                ids = ListUtil.concat(ids, downloadNamespace(cxn, namespace + "/" + ns.value(), manifest));
            }
        }

        // Pages through assets whose namespace equals this one exactly. The index starts at 1 and
        // is replaced by the reply's cursor/next; a missing next value becomes Long.MAX_VALUE and
        // ends the loop. A null reply or no asset elements also stop it.
        for (long cursorIdx = 1; cursorIdx < Long.MAX_VALUE;) {
            String where = "namespace='" + ListJoiner.escape(namespace, "\\", '\'') + "'";
            args = new XmlDocMaker();
            args.add("where", where);
            args.add("idx", cursorIdx);
            args.add("action", "get-value");
            // Two named values per asset: aname from the name field and ename from the configured
            // naming field, used by resolveAssetName.
            args.add("xpath", new String[] { "ename", "aname" }, "name");
            args.add("xpath", new String[] { "ename", "ename" }, nameField);
            reply = cxn.execute(null, "asset.query", args.root());

            if (reply == null) {
                break;
            }
            List elements = reply.elements("asset");
            if (elements == null) {
                break;
            }
            for (Iterator itr = elements.iterator(); itr.hasNext();) {
                XmlDoc.Element v = (XmlDoc.Element) itr.next();
                File outDir = outputDir;
                if (outDir.exists() && outDir.isDirectory()) {
                    // Only when the output path is an existing directory does each asset get its
                    // own child path; childFile swaps in "__asset_id__<id>" if the name would land
                    // outside that directory.
                    outDir = childFile(outDir, resolveAssetName(v.longValue("@id"), v.value("aname"), v.value("ename")), "__asset_id__" + v.longValue("@id"));
                }
                long assetId = v.longValue("@id");
                // Only assets for which downloadAsset reports written content or metadata are
                // added to the id list.
                if (downloadAsset(cxn, assetId, v.intValue("@version", 0), outDir, expandArchives, verifyChecksums, format, keepMetadata, pathDepth, conflictPolicy, transformProfile, extraPaths, manifest)) {
                    if (ids == null) {
                        ids = new ArrayList(1);
                    }
                    ids.add(assetId);
                }
            }

            cursorIdx = reply.longValue("cursor/next", Long.MAX_VALUE);
        }
        // A leaf namespace that produced nothing still gets a directory under the output root,
        // with nested namespace paths such as "proj/raw" created as nested folders.
        if (ListUtil.isNullOrEmpty(ids) && ListUtil.isNullOrEmpty(namespaces)) {
            File nsDir = new File(outputDir, namespace);
            nsDir.mkdirs();
        }
        return ids;
    }

    /**
     * Runs the whole job on one routed connection: totals, optional manifest header, asset
     * selection and download, licences, export record, manifest finish and metadata CSV, in that
     * order. The connection is disconnected in finally even when a step throws.
     */
    @Override
    protected void execute() throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExNoRoute, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException {

        ServerConnection cxn = RoutingTable.getStream(getName2());
        try {

            // The running state is set before any server query, so progress reports are available
            // during the totals queries.
            super.setState(TaskState.RUNNING);

            // Totals must be known before the manifest is built, because it records the selected
            // count and size.
            computeTotals(cxn);

            // The manifest header is written before any asset is downloaded, so downloadAsset can
            // add entries to an open manifest.
            ExportManifest manifest = null;
            if (recordManifest) {
                manifest = new ExportManifest(outputDir);
                manifest.setCollisions(conflictPolicy.getLabel());
                manifest.setDecompress(keepMetadata);
                manifest.setContentExport(contentExport);
                manifest.setAssetsWithContentOnly(requireContent);
                manifest.setMetadataProfile(transformProfile);
                manifest.setLayout(extraPaths);
                manifest.setWhere(whereClause);
                manifest.setContext(contextLabel);
                manifest.setAssetNaming(nameField);
                manifest.setSelectedCount(assetCount);
                manifest.setSizeBytes(totalSize);
                manifest.setLicences(licences);
                manifest.writeManifestBody();
            }

            List ids = null;
            long stime = -1;
            // Selection precedence: a non-empty namespace list wins, then a where clause, then
            // explicit asset keys; if none applies, no assets are downloaded but licences and
            // later steps still run.
            if (CollectionUtils.isNotEmpty(namespaces)) {
                for (Iterator iter = namespaces.iterator(); iter.hasNext();) {
                    String namespace = (String) iter.next();
                    ids = ListUtil.concat(ids, downloadNamespace(cxn, namespace, manifest));
                }
            } else if (whereClause != null) {
                // The content condition is added after the user's clause, giving for example "w
                // and asset has content".
                String bwhere = whereClause;
                if (requireContent) {
                    bwhere += " and asset has content";
                }
                // stime starts from the server maximum, or -1 without an export parent, and is
                // raised by each downloaded asset's own stime. For a start of -1 and downloads
                // with stimes 10 and 15, the value passed on is 15.
                stime = queryMaxStime(cxn);
                List assets = null;
                for (long cursorIdx = 1; cursorIdx < Long.MAX_VALUE;) {
                    XmlDocMaker args = new XmlDocMaker();
                    args.add("where", bwhere);
                    args.add("idx", cursorIdx);
                    args.add("action", "get-value");
                    // Besides names, each row carries stime so the loop can track the largest
                    // stime among downloaded assets.
                    args.add("xpath", new String[] { "ename", "aname" }, "name");
                    args.add("xpath", new String[] { "ename", "stime" }, "stime");
                    args.add("xpath", new String[] { "ename", "ename" }, nameField);
                    XmlDoc.Element reply = cxn.execute(null, "asset.query", args.root());

                    if (reply == null) {
                        break;
                    }
                    assets = reply.elements("asset");
                    if (assets == null) {
                        break;
                    }

                    for (Iterator iter = assets.iterator(); iter.hasNext();) {
                        XmlDoc.Element asset = (XmlDoc.Element) iter.next();
                        File outDir = outputDir;
                        if (outDir.exists() && outDir.isDirectory()) {
                            outDir = childFile(outDir, resolveAssetName(asset.longValue("@id"), asset.value("aname"), asset.value("ename")), "__asset_id__" + asset.longValue("@id"));
                        }
                        long assetId = asset.longValue("@id");
                        if (downloadAsset(cxn, assetId, asset.intValue("@version", 0), outDir, expandArchives, verifyChecksums, format, keepMetadata, pathDepth, conflictPolicy, transformProfile, extraPaths,
                                manifest)) {
                            if (ids == null) {
                                ids = new ArrayList(1);
                            }
                            ids.add(assetId);
                            // Only assets that produced output affect the stime passed to the
                            // export record.
                            long assetStime = asset.longValue("stime");
                            if (assetStime > stime) {
                                stime = assetStime;
                            }
                        }
                    }

                    cursorIdx = reply.longValue("cursor/next", Long.MAX_VALUE);
                }
            } else if (assetRefs != null) {
                XmlDoc.Element reply;
                for (Iterator iter = assetRefs.iterator(); iter.hasNext();) {
                    AssetKey ref = (AssetKey) iter.next();
                    File outDir = outputDir;
                    if (outDir.exists() && outDir.isDirectory()) {
                        // Name order for keyed assets: the file name on the key, then the server's
                        // name field, then "__asset_id__<id>".
                        String assetName = ref.getFileName();
                        if (assetName == null) {
                            XmlDocMaker args = new XmlDocMaker();
                            args.add("id", new String[] { "version", String.valueOf(ref.getVersion()) }, ref.getAssetId());
                            args.add("xpath", new String[] { "ename", "aname" }, "name");
                            reply = cxn.execute(null, "asset.values.get", args.root());

                            // A null reply here ends the loop over all remaining keys, not just
                            // this one.
                            if (reply == null) {
                                break;
                            }

                            assetName = reply.value("asset/aname", (String) null);
                            if (assetName == null) {
                                assetName = "__asset_id__" + ref.getAssetId();
                            }
                        }
                        outDir = childFile(outDir, assetName, "__asset_id__" + ref.getAssetId());
                    }
                    if (downloadAsset(cxn, ref.getAssetId(), ref.getVersion(), outDir, expandArchives, verifyChecksums, format, keepMetadata, pathDepth, conflictPolicy, transformProfile, extraPaths, manifest)) {
                        if (ids == null) {
                            ids = new ArrayList(1);
                        }
                        ids.add(ref.getAssetId());
                    }
                }
            }

            // Licences are saved after all assets, into the same output root.
            downloadLicences(cxn, outputDir, licences, manifest);

            if (exportRecord != null) {
                // The filter covers only assets that produced output; with none, the filter is
                // null and exportRecord returns without a request.
                exportRecord(cxn, exportRecord, buildIdFilter(ids), stime);
            }

            // Metrics are written only after every asset and licence entry has been added, then
            // the manifest is saved and closed.
            if (manifest != null) {
                manifest.writeMetrics();
                manifest.saveManifest();
                manifest.close();
                manifest = null;
            }

            if (metadataTemplate != null) {
                // Runs after the manifest is closed, using the same id filter; exportMetadataCsv
                // itself stops early when the template cannot be found.
                exportMetadataCsv(cxn, outputDir, metadataTemplate, buildIdFilter(ids));
            }

        } finally {
            cxn.disconnect();
        }
    }

    /**
     * Chooses the file name for a query row: the naming-field value, then the plain name, then an
     * id-based name. For id 42 with both values null the result is "__asset_id__42".
     */
    private String resolveAssetName(long assetId, String aname, String ename) {
        if (ename != null) {
            return ename;
        }
        if (aname != null) {
            return aname;
        }
        return "__asset_id__" + assetId;
    }

    /**
     * Keeps a server-supplied name inside dir by comparing canonical paths. For dir /out and name
     * "../etc", the canonical path /etc does not start with "/out/", so dir/fallback is returned.
     * Adding the separator stops a sibling such as /out2 from matching /out.
     */
    private static File childFile(File dir, String name, String fallback) throws IOException {
        File f = new File(dir, name);
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        if (!f.getCanonicalPath().startsWith(base)) {
            return new File(dir, fallback);
        }
        return f;
    }

    /**
     * Writes metadata.csv in the output directory: each template column becomes a named xpath in a
     * CSV query over the filter, and the reply is streamed into the file by a CsvExportTask bound
     * to this task.
     */
    public void exportMetadataCsv(ServerConnection cxn, File outputDir, String template, String filter) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        if (template == null) {
            return;
        }

        ColumnMap colmap = fetchMetadataTemplate(cxn, template);
        if (colmap == null) {
            return;
        }

        File metaCsv = new File(outputDir, "metadata.csv");

        XmlDocMaker args = new XmlDocMaker();
        args.add("where", filter);
        args.add("output-format", "csv");
        args.add("action", "get-values");

        for (Iterator iter = colmap.getColumns().iterator(); iter.hasNext();) {
            Column col = (Column) iter.next();
            args.add("xpath", new String[] { "ename", col.getName() }, col.getPath());
        }

        ContentStreamHandler csh = new CsvExportTask(this, metaCsv);
        cxn.execute("asset.query", args.root(), (Attachment) null, csh);
    }

    /**
     * Looks up a CSV template asset by its type and escaped name, asking for one match and its
     * metadata, and parses the template element into columns. Returns null for a null name or a
     * null reply.
     */
    private ColumnMap fetchMetadataTemplate(ServerConnection cxn, String template) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        if (template == null) {
            return null;
        }

        XmlDocMaker args = new XmlDocMaker();
        args.add("where", "type='application/arc-csv-template' and name='" + ListJoiner.escape(template, "\\", '\'') + "'");
        args.add("action", "get-meta");
        args.add("size", "1");

        XmlDoc.Element reply = cxn.execute("asset.query", args.root(), (Attachment) null, (ContentStreamHandler) null);
        if (reply != null) {
            return ColumnMap.parse(reply.element("asset").element("meta/mf-csv-template"));
        } else {
            return null;
        }
    }

    /**
     * Sends one export-record request for the assets matched by filter. Each optional field is
     * added only when set, and stime only when it is not -1; a null info or filter sends nothing.
     */
    public static void exportRecord(ServerConnection cxn, AssetInfo info, String filter, long maxStime) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException {

        if (info == null) {
            return;
        }
        if (filter == null) {
            return;
        }

        XmlDocMaker args = new XmlDocMaker();
        args.add("where", filter);
        if (info.getParentId() != null) {
            args.add("id", info.getParentId());
        }
        if (info.getParentCid() != null) {
            args.add("cid", info.getParentCid());
        }
        if (info.getModel() != null) {
            args.add("model", info.getModel());
        }
        if (maxStime != -1) {
            args.add("stime", maxStime);
        }
        if (info.getNamespace() != null) {
            args.add("namespace", info.getNamespace());
        }
        if (info.getNote() != null) {
            args.add("note", info.getNote());
        }
        if (info.getUsage() != null) {
            args.add("usage", info.getUsage());
        }
        if (info.getCollectionType() != null) {
            args.add("collection-type", info.getCollectionType().getValue());
        }
        if (info.getMeta() != null) {
            args.add(info.getMeta());
        }

        cxn.execute("asset.export.record", args.root(), (Attachment) null, (ContentStreamHandler) null);
    }

    /**
     * Joins ids into an "or" clause: [5, 9] gives "id=5 or id=9". A null list gives null, which
     * callers rely on to skip follow-up steps; an empty list gives an empty string.
     */
    private String buildIdFilter(List ids) {
        if (ids == null) {
            return null;
        }

        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            filter.append("id=" + ids.get(i));
            if (i < ids.size() - 1) {
                filter.append(" or ");
            }
        }
        return filter.toString();
    }

    /**
     * Saves each licence into the "__licences" folder when licence export is enabled and licences
     * exist. A licence with content is streamed to a NamedExportTask; one without content is saved
     * as its XML, and each is recorded in the manifest when there is one.
     */
    private void downloadLicences(ServerConnection cxn, File outputDir, LicenceSet licences, ExportManifest manifest) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        if (licences == null) {
            return;
        }

        if (licences.getExportFiles() && licences.hasLicences()) {

            File outDir = new File(outputDir, "__licences");
            outDir.mkdirs();

            for (Iterator iter = licences.getLicences().iterator(); iter.hasNext();) {
                Licence l = (Licence) iter.next();

                XmlDocMaker args = new XmlDocMaker();
                args.add("id", l.getLicenceId());
                XmlDoc.Element licence = cxn.execute("asset.get", args.root(), (Attachment) null, (ContentStreamHandler) null);

                // A licence without a name is saved as "licence_<id>".
                String fileName = licence.stringValue("asset/name");
                if (fileName == null) {
                    fileName = "licence_" + l.getLicenceId();
                }

                boolean hasContent = licence.elementExists("asset/content");
                String mimeType = licence.value("asset/content/type");

                // The same fallback name is used if the licence name would resolve outside the
                // licences folder.
                File outFile = childFile(outDir, fileName, "licence_" + l.getLicenceId());

                if (hasContent) {
                    NamedExportTask nh = new NamedExportTask(this, mimeType, outFile);
                    cxn.execute("asset.content.get", args.root(), (Attachment) null, nh);
                } else {
                    this.writeXml(outFile, licence.element("asset"));
                }

                if (manifest != null) {
                    manifest.addLicenceEntry(Long.valueOf(l.getLicenceId()), hasContent, outFile);
                }
            }
        }
    }

    /**
     * Writes an element's string form as UTF-8 bytes, appending ".xml" unless the path already
     * ends with it. An existing file is not overwritten: a unique name is chosen first, and the
     * suffix is added after that check.
     */
    private void writeXml(File outFile, XmlDoc.Element node) throws IOException {

        if (outFile.exists()) {
            outFile = UniqueFiles.uniqueFile(outFile);
        }
        String xml = node.toString();
        OutputStream os = null;
        try {
            String file = outFile.getAbsolutePath();
            if (!file.endsWith(".xml")) {
                file += ".xml";
            }
            os = new FileOutputStream(file);
            os.write(xml.getBytes(Charset.forName("utf8")));
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Runs queued post actions in the order they were added, then clears the list. If one throws,
     * the rest are not run, and the list is still cleared so nothing runs twice.
     */
    @Override
    protected void onCompleted() throws ExNoDesktop, IOException {

        if (postActions == null) {
            return;
        }

        try {
            for (Iterator iter = postActions.iterator(); iter.hasNext();) {
                ((ThrowingTask) iter.next()).run();
            }
        } finally {
            postActions.clear();
        }
    }

    /**
     * Runs deferred callbacks in order and clears the list in finally; onFailed reuses this path.
     */
    @Override
    protected void onAborted() {

        if (deferredCallbacks == null) {
            return;
        }

        try {
            for (Iterator iter = deferredCallbacks.iterator(); iter.hasNext();) {
                ((Task2) iter.next()).run();
            }
        } finally {
            deferredCallbacks.clear();
        }
    }

    /**
     * Failure is handled exactly like abort, so deferred callbacks run in both cases.
     */
    @Override
    protected void onFailed() {
        this.onAborted();
    }

    /**
     * Wraps archive content in a stream that reports progress back to this task through an
     * AssetProgressListener.
     */
    private ProgressInputStream wrapStream(ArchiveDirectory ad) {
        return new ProgressInputStream(new AssetProgressListener(this), ad, true);
    }

    /**
     * Writes metadata next to the asset as "<asset path>.meta.xml", for example
     * /out/img.jpg.meta.xml. OVERWRITE deletes an existing file, RENAME picks a unique name
     * keeping the suffix, and any other policy leaves it and returns false. Returns true only when
     * a file was written.
     */
    private boolean writeMetaFile(File assetFile, String oid, XmlDoc.Element metadata) throws IOException {

        if (oid == null) {
            return false;
        }
        if (metadata == null) {
            return false;
        }

        File metaFile = new File(assetFile.getAbsolutePath() + ".meta.xml");
        if (metaFile.exists()) {

            if (conflictPolicy.equals(ConflictMode.OVERWRITE)) {
                FileUtils.deleteQuietly(metaFile);
            } else if (conflictPolicy.equals(ConflictMode.RENAME)) {
                metaFile = UniqueFiles.uniqueFile(metaFile, ".meta.xml");
            } else {
                return false;
            }
        }
        // Parent folders are created first, because layout rules may point into directories that
        // do not exist yet.
        metaFile.getParentFile().mkdirs();

        FileOutputStream fos = new FileOutputStream(metaFile);
        try {
            fos.write(metadata.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }
        return true;
    }

    /**
     * Processes one asset: fetches metadata, picks the output path from the layout rules, exports
     * transcoded and/or original content, then may write a metadata file. Returns true and counts
     * the asset only when content or metadata was actually written.
     */
    private boolean downloadAsset(ServerConnection cxn, long assetId, int version, File outputFile, boolean expand, boolean verifyChecksums, String format, boolean keepMetadata, int pathDepth, ConflictMode conflictPolicy, String transformProfile, List extraPaths, ExportManifest manifest) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        // The abort check runs before any request for this asset, so an abort takes effect between
        // assets.
        checkAborted();

        XmlDocMaker args = new XmlDocMaker();
        // With expansion on, a lock request is batched into the same service.execute call as the
        // metadata fetch.
        if (expand) {
            args.push("service", new String[] { "name", "asset.lock" });
            // Version 0 sends no version value; any other number asks for that version.
            args.add("id", new String[] { "version", (version == 0) ? null : String.valueOf(version) }, assetId);
            args.pop();
        }

        args.push("service", new String[] { "name", "asset.values.get" });
        args.add("id", new String[] { "version", (version == 0) ? null : String.valueOf(version) }, assetId);
        args.add("xpath", new String[] { "ename", "version" }, "version");
        args.add("xpath", new String[] { "ename", "type" }, "type");
        args.add("xpath", new String[] { "ename", "csize" }, "content/size");
        args.add("xpath", new String[] { "ename", "ctype" }, "content/type");
        args.add("xpath", new String[] { "ename", "namespace" }, "namespace");
        args.add("xpath", new String[] { "ename", "licence" }, "licence");
        // Each extra layout xpath adds a "path" value; buildPath later turns them into
        // subdirectories.
        if (extraPaths != null) {
            for (Iterator iter = extraPaths.iterator(); iter.hasNext();) {
                String xpath = (String) iter.next();
                args.add("xpath", new String[] { "ename", "path" }, xpath);
            }
        }
        args.addBoolean("all", true);
        args.pop();

        XmlDocMaker executeArgs = args;

        if (manifest != null) {
            // The manifest counts the asset as processed before its metadata is fetched, so assets
            // that end up skipped are counted too.
            manifest.incrementProcessed();
        }

        // The batched reply holds one reply per service; only the asset.values.get response is
        // read.
        XmlDoc.Element assetMeta = cxn.execute("service.execute", executeArgs.root()).element("reply[@service='asset.values.get']/response").element("asset");
        currentAssetId = assetId;
        currentVersion = assetMeta.intValue("version", 0);
        // A missing content size gives -1, which stops content export below.
        currentSize = assetMeta.longValue("csize", -1L);

        String namespace = assetMeta.value("namespace");
        String ctype = assetMeta.value("ctype");
        String atype = assetMeta.value("type");

        Collection licences = assetMeta.values("licence");
        List licenceIds = null;
        if (licences != null) {
            // Licence values are converted to longs for the manifest entry.
            licenceIds = RecordCollections.mapAll(licences, new LongConverter(this));
        }

        File outFile = outputFile;
        // Extra layout paths take precedence over namespace depth. Values "a" and "b/c" give
        // "/a/b_c", so /out/x becomes /out/a/b_c/x.
        if (extraPaths != null) {
            String ds = buildPath((List) (assetMeta.values("path")));
            if (ds != null) {
                outFile = resolveSubdir(outFile, ds);
            }
        } else if (pathDepth > 0) {
            outFile = nestPath(outFile, namespace, pathDepth);
        }

        // The path after layout is kept for the metadata file and manifest entry; transcoded
        // outputs add their own extension.
        final File cdhOutFile = outFile;
        // status stays true unless skipExisting marks the asset skipped; wrote is set by the
        // content handlers when they produce output.
        ValueHolder2 status = new ValueHolder2(Boolean.valueOf(true));
        ValueHolder2 wrote = new ValueHolder2(Boolean.valueOf(false));

        boolean assetLevelMetaWritten = false;
        // Content is handled only when content export is on and the asset reported a content size.
        if (contentExport && (currentSize >= 0)) {

            boolean exportOriginalAssetFile = true;
            boolean skippedAll = true;

            // Transcode rules are selected by asset type; when one applies, the original is
            // exported only if some rule asks to keep it.
            if ((transcodeRules != null) && transcodeRules.hasSource(atype)) {
                exportOriginalAssetFile = false;

                List list = transcodeRules.findBySource(atype);
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    ArchiveSpec td = (ArchiveSpec) iter.next();

                    if (td.isKeepOriginal()) {
                        exportOriginalAssetFile = true;
                    }

                    args = new XmlDocMaker();
                    args.add("id", new String[] { "version", String.valueOf(version) }, assetId);
                    args.addBoolean("allow-same-mime", true);
                    args.add("atype", td.getArchive());
                    args.push("transcode");
                    args.add("from", td.getSource());
                    args.add("to", td.getTarget());
                    if (td.getParams() != null) {
                        for (Iterator iter2 = td.getParams().iterator(); iter2.hasNext();) {
                            Param p = (Param) iter2.next();
                            args.add("param", new String[] { "name", p.getName() }, p.getValue());
                        }
                    }
                    args.pop();

                    // The rule's extension is appended unless the path already ends with it:
                    // "photo" with "jpg" or ".jpg" gives "photo.jpg".
                    File outFile2 = new File(outFile.getAbsolutePath());
                    if (!outFile.getAbsolutePath().endsWith(td.getExtension())) {
                        outFile2 = new File(outFile.getAbsolutePath() + (td.getExtension().startsWith(".") ? td.getExtension() : ("." + td.getExtension())));
                    }
                    // Under SKIP an existing transcode target is not requested again; any other
                    // policy, or a missing file, triggers the request.
                    if (!conflictPolicy.equals(ConflictMode.SKIP) || !outFile2.exists()) {
                        skippedAll = false;
                        ExportTaskWithOutputs cdh = new ExportTaskWithOutputs(this, ctype, outFile2, conflictPolicy, keepMetadata, expand, verifyChecksums, status, wrote);
                        cxn.execute("asset.transcode", args.root(), (Attachment) null, cdh);
                    }
                }
                // Progress is charged here only when the original is not exported: all targets
                // skipped counts as skipped, otherwise as downloaded. When the original is
                // exported, this block adds nothing.
                if (!exportOriginalAssetFile) {
                    if (skippedAll) {
                        addSkipped(currentSize);
                    } else {
                        addDownloadedBytes(currentSize);
                    }
                }
            }

            if (exportOriginalAssetFile) {

                // Under SKIP this may delete stale output or mark the asset skipped, in which case
                // status turns false and no content is requested.
                boolean skippedAssetLevel = skipExisting(cxn, assetId, version, outFile, conflictPolicy, keepMetadata, status);
                if (!skippedAssetLevel) {

                    args = new XmlDocMaker();
                    args.add("id", new String[] { "version", String.valueOf(version) }, assetId);
                    cxn.execute("asset.content.get", args.root(), (Attachment) null, (ContentStreamHandler) new ImportCallback(this, ctype, outFile, conflictPolicy, keepMetadata, expand, verifyChecksums, status, wrote));
                }
            }
        }

        // A skipped asset gets no metadata file and is not counted as downloaded.
        if ((Boolean) status.get()) {

            if (transformProfile != null) {

                args = new XmlDocMaker();
                args.add("id", new String[] { "version", String.valueOf(version) }, assetId);
                // One fixed profile name asks for the full geo shape instead of a named transform.
                if (!transformProfile.equals("Arcitecta Asset")) {
                    args.push("transform");
                    args.add("profile", transformProfile);
                    args.pop();
                } else {
                    args.addBoolean("get-full-geo-shape", true);
                }

                XmlDoc.Element moreMetadata = cxn.execute("asset.get", args.root());
                // The metadata file sits beside the laid-out path, whether or not content was
                // written.
                assetLevelMetaWritten = writeMetaFile(cdhOutFile, transformProfile, moreMetadata.element(0));
            }

            // Either written content or a written metadata file counts the asset as downloaded.
            if (assetLevelMetaWritten || wrote.matches(Boolean.valueOf(true))) {

                if (manifest != null) {
                    manifest.addAssetEntry(currentAssetId, currentVersion, namespace, currentSize, licenceIds, cdhOutFile);
                }
                incrementDownloaded();
                return true;
            }
        }

        return false;
    }

    /**
     * Applies only under SKIP and decides whether an existing output can be kept. The expand
     * parameter receives the caller's keepMetadata value. Returns true when the asset is skipped,
     * having counted it and set status to false.
     */
    private boolean skipExisting(ServerConnection cxn, long assetId, int version, File outFile, ConflictMode conflictPolicy, boolean expand, final ValueHolder2 status) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {

        boolean skipped = false;

        if (!conflictPolicy.equals(ConflictMode.SKIP)) {
            return skipped;
        }

        if (outFile.exists()) {

            // An existing directory is kept only when expansion applies and the server reports a
            // supported archive type; otherwise it is deleted recursively and the content is
            // fetched again.
            if (outFile.isDirectory()) {
                if (expand) {
                    XmlDocMaker args = new XmlDocMaker();
                    args.add("id", new String[] { "version", String.valueOf(version) }, assetId);

                    XmlDoc.Element sizeNode = cxn.execute("asset.content.size", args.root());
                    String archiveType = sizeNode.value("total/@type");
                    boolean supported = ArchiveRegistry.isSupported(archiveType);
                    if (!supported) {
                        FileUtils.deleteRecursively(outFile);
                    }
                } else {
                    FileUtils.deleteRecursively(outFile);
                }
            } else {
                XmlDocMaker args = new XmlDocMaker();
                args.add("id", new String[] { "version", String.valueOf(version) }, assetId);

                XmlDoc.Element sizeNode = cxn.execute("asset.content.size", args.root());
                boolean removed = false;
                // An existing single file is removed when it would be replaced by extracted
                // archive content.
                if (expand) {
                    String archiveType = sizeNode.value("total/@type");
                    boolean supported = ArchiveRegistry.isSupported(archiveType);
                    if (supported) {
                        FileUtils.deleteQuietly(outFile);
                        removed = true;
                    }
                }
                if (!removed) {
                    // The file is kept only when its length equals the server's total: 1000 bytes
                    // on both sides skips, while a local length of 999 lets the download go ahead.
                    long expectedLength = sizeNode.longValue("total");
                    if (expectedLength == outFile.length()) {
                        addSkipped(currentSize);
                        skipped = true;
                        status.set(false);
                    }
                }
            }
        }
        return skipped;
    }

    /**
     * Saves one content stream for the handlers. The returned pair's first flag says whether a
     * write was attempted, and the second whether anything was written. Any Throwable is rethrown
     * unchecked through sneakyThrow, so callers see checked exceptions without a declaration.
     */
    final FlagPair exportContent(String mimeType, File outputFile, ArchiveDirectory ad, ConflictMode conflictPolicy, boolean expand, boolean verifyChecksums, boolean keepMetadata, boolean showProgress) {
        try {
            FlagPair filesWritten = new FlagPair();
            filesWritten.setFlagOne(true);
            filesWritten.setFlagTwo(false);

            SimpleMimeType mimeType2 = (mimeType == null ? null : new SimpleMimeType(mimeType));
            // Extraction applies only when expansion is on and the mime type names a supported
            // archive; other content is saved as one file.
            if (expand && (mimeType2 != null) && ArchiveRegistry.isSupportedType(mimeType2)) {

                if (ad != null) {
                    ProgressInputStream pis = wrapStream(ad);
                    Source source = ArchiveRegistry.open(new DelegatingInputStream(pis), mimeType2);
                    try {
                        // Verification is on only when checksums are off and keepMetadata is on,
                        // the same condition that makes plain files read-only below.
                        boolean verify = (verifyChecksums ? false : keepMetadata);
                        File outDir = outputFile;
                        if (!useParentDir) {
                            outDir = outDir.getParentFile();
                        }
                        // Existing entries are overwritten only under OVERWRITE; the asset counts
                        // as written only when the extractor reports a total above zero.
                        long total = ArchiveExtractor.extract(source, outDir, true, conflictPolicy.equals(ConflictMode.OVERWRITE), verify, this, true);

                        if (total > 0) {
                            filesWritten.setFlagTwo(true);
                        }
                    } finally {
                        source.close();
                    }
                    // Any bytes the extractor left unread are consumed after the archive source is
                    // closed.
                    Source.skipRemaining(pis);
                }
            } else if (ad != null) {
                File parentFile = outputFile.getParentFile();
                if ((parentFile != null) && !parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        // This exception is turned unchecked by the catch below.
                        throw new Exception("Failed to make directory for export: " + parentFile);
                    }
                    FileUtils.makeAccessible(parentFile, false);
                }
                if (outputFile.exists()) {
                    switch (conflictPolicy) {
                    case OVERWRITE:
                        FileUtils.deleteQuietly(outputFile);
                        break;
                    case RENAME:
                        outputFile = UniqueFiles.uniqueFile(outputFile);
                        break;
                    case SKIP:
                        // SKIP keeps an existing file only when its length equals the content
                        // length; with a different length the file is written again.
                        if (outputFile.length() == ad.getLength()) {
                            // nothing to do
                            filesWritten.setFlagOne(false);
                        }
                        break;
                    }
                }
                if (filesWritten.getFlagOne()) {
                    if (showProgress) {
                        // With progress on, the copy goes through the progress-reporting stream;
                        // otherwise the content is written directly.
                        IoUtils.copyToFile(wrapStream(ad), outputFile);
                    } else {
                        IoUtils.writeToFile(ad, outputFile);
                    }
                    filesWritten.setFlagTwo(true);
                } else {
                    // When the write is skipped, the content is still read to the end into a
                    // counting sink.
                    IoUtils.copySeekable(ad, new ByteCountingSink());
                }

                // Files become read-only under the same condition that turns on extraction
                // verification.
                if (!verifyChecksums && keepMetadata) {
                    outputFile.setReadOnly();
                }
            }
            return filesWritten;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Places the file under the last depth segments of a namespace path. For spec "a/b/c" and
     * depth 2, one token is skipped, giving parent/b/c/name. If depth exceeds the segment count,
     * the skip count is negative and all segments are used.
     */
    private File nestPath(File outputFile, String spec, int depth) {

        StringTokenizer st = new StringTokenizer(spec, "/");
        int skip = st.countTokens() - depth;
        for (; skip > 0; skip--) {
            st.nextToken();
        }

        File nested = outputFile.getParentFile();
        for (int i = 0; (i < depth) && st.hasMoreTokens(); i++) {
            nested = new File(nested, st.nextToken());
        }
        return new File(nested, outputFile.getName());
    }

    /**
     * Inserts a subdirectory between the file and its parent. buildPath's leading "/" is resolved
     * under the parent, so /out/x with "/a/b" becomes /out/a/b/x.
     */
    private File resolveSubdir(File outputFile, String subdir) {
        File outputDir = outputFile.getParentFile();
        File outputDir2 = new File(outputDir, subdir);
        return new File(outputDir2, outputFile.getName());
    }

    @Override
    public void incrementDecompressed() {
        // Called for each extracted file during archive extraction; shown in writeDetails under
        // "decompressed".
        decompressedCount++;
    }

    @Override
    public void addDecompressedBytes(long dSize) {
        decompressedSize += dSize;
    }

    /**
     * Builds a relative path from layout values: each part is sanitized, empty parts are dropped,
     * and each remaining part is prefixed with "/". Returns null when there are no leading
     * non-null parts, and an empty string when every part sanitizes to empty.
     */
    public static String buildPath(List paths) {

        List paths2 = collectPathParts(paths);
        if (paths2 != null) {
            StringBuilder ds = new StringBuilder();
            for (Iterator iter2 = paths2.iterator(); iter2.hasNext();) {
                String p = sanitizeSegment((String) iter2.next());
                if ((p != null) && (p.length() > 0)) {
                    ds.append(String.format("/%s", p));
                }
            }
            return ds.toString();
        } else {
            return null;
        }
    }

    /**
     * Copies values up to the first null, so ["a", null, "b"] yields ["a"]. An empty list or a
     * leading null gives null rather than an empty list.
     */
    public static List collectPathParts(List paths) {
        List parts = null;
        for (Iterator iter2 = paths.iterator(); iter2.hasNext();) {
            String p = (String) iter2.next();
            if (p == null) {
                break;
            }
            if (parts == null) {
                parts = new ArrayList();
            }
            parts.add(p);
        }
        return parts;
    }

    /**
     * Makes one value safe as a single folder name: one leading "/" is removed, and "/", "!" and
     * the platform separator become "_". For example "/a/b!c" becomes "a_b_c", and "." or ".."
     * become "_" or "__".
     */
    private static String sanitizeSegment(String p) {
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        p = p.replace("/", "_");
        p = p.replace("!", "_");
        p = p.replace(File.separatorChar, '_');
        if (p.equals(".") || p.equals("..")) {
            p = p.replace(".", "_");
        }
        return p;
    }

    /**
     * Runs the action immediately if the task has already completed, otherwise queues it for
     * onCompleted. Synchronized, so an action is either queued or run, never both.
     */
    public synchronized void addPostAction(ThrowingTask action) throws ExNoDesktop, IOException {
        if (super.isCompleted()) {
            action.run();
        } else {
            if (postActions == null) {
                postActions = new Vector();
            }
            postActions.add(action);
        }
    }

    /**
     * Runs the callback immediately if the task is already aborting, otherwise queues it for
     * onAborted or onFailed.
     */
    public synchronized void addDeferredCallback(Task2 action) {
        if (super.isAborting()) {
            action.run();
        } else {
            if (deferredCallbacks == null) {
                deferredCallbacks = new Vector();
            }
            deferredCallbacks.add(action);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable propagates unchanged. The
        // RuntimeException return type lets call sites write "throw sneakyThrow(t)", which tells
        // the compiler the branch ends there.
        throw (T) thrown;
    }
}
