/*
 * Imports a set of local source paths as a Task. execute copies the constructor parameters into an
 * ImportOptions, picks a FileProfile, then runs either one FileSystemCompiler per path or a single
 * compiler over the paths' common parent, each paired with an ImportJob that runs over a stream
 * from RoutingTable. The task registers itself as each compiler's CompileListener, so the report
 * callbacks update shared counters, a capped list of ignored paths and a list of per-path progress
 * entries. writeDetails reads those, together with per-file FileStatisticsTask results, to
 * describe the task and its progress as XML. Every method that touches this shared state
 * synchronizes on the task, so a status write never interleaves with a callback.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.file.matching.ConstructMetadata.ConstructMetadataException;
import arc.file.matching.FileSystemCompiler;
import arc.file.matching.parser.ExSyntaxError;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.dti.agent.modules.asset.AssetImportProfile;
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.task.Task;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class AssetImportTask extends Task implements CompileListener {

    /**
     * The value -1 means no existing asset id was given; execute and writeDetails both test
     * against it.
     */
    private long assetId;
    private String namespace;
    private String name2;
    private String type2;
    private String owner;
    private String description;
    private boolean collection;
    private boolean flattened;
    private XmlDoc.Element selection;
    private boolean selectionInclusive;
    private boolean keepStructure;
    private boolean skipExisting;
    private String profileName;
    private XmlDoc.Element includeRule;
    private XmlDoc.Element excludeRule;
    private String archiveProfile;
    /**
     * Set only through setVariables, and null until then; writeDetails casts each key and value to
     * String.
     */
    private Map variables;
    /**
     * The value -1 means no compression. It decides between per-file and combined compilation in
     * execute, and otherwise becomes the matcher's limit.
     */
    private int compression;
    private Collection files;
    /**
     * Holds at most the first 100 paths passed to reportRuleStart, while ignoredCount counts every
     * one of them.
     */
    private Collection ignoredFiles;
    private long ignoredCount;
    private FileSystemCompiler compiler;
    /**
     * The job that runCompiler is running, kept so that abort can forward to it; each new job
     * replaces it.
     */
    private ImportJob activeCallback;
    /**
     * Stays null until initProgressItems runs, and writeDetails writes the progress element only
     * once it is set.
     */
    private List progressItems;
    /**
     * Entries are kept in arrival order, with index 0 the oldest. Compile callbacks and
     * writeDetails both use it, so only synchronized methods read or change it.
     */
    private Stack progressStack = new Stack();
    private long processedCount;
    private long processedSize;
    private long skippedCount;
    private int maxDepth;
    private long splitSize;
    /**
     * execute overwrites this with false whenever splitSize is greater than 1.
     */
    private boolean splitEnabled;
    private String notes;
    private boolean verbose;

    public AssetImportTask(String domain, String namespace, String name2, String type2, String owner, String description,
            boolean collection, boolean flattened, XmlDoc.Element selection, boolean selectionInclusive,
            boolean overWriteSkip, boolean keepStructOrChecksum, XmlDoc.Element includeRule, XmlDoc.Element excludeRule,
            String archiveProfile, int compression, String profileName, Collection files, int maxDepth, long splitSize,
            boolean splitEnabled, String notes, boolean verbose) {

        super(null, "asset.import", domain);

        // -1 tells execute not to call setSourceId, and tells writeDetails to write the namespace
        // instead of an asset id.
        assetId = -1;

        this.namespace = namespace;
        this.name2 = name2;
        this.type2 = type2;
        this.owner = owner;
        this.description = description;
        this.collection = collection;
        this.flattened = flattened;
        this.selection = selection;
        this.selectionInclusive = selectionInclusive;
        this.skipExisting = overWriteSkip;
        this.keepStructure = keepStructOrChecksum;
        this.profileName = profileName;
        this.includeRule = includeRule;
        this.excludeRule = excludeRule;
        this.archiveProfile = archiveProfile;
        this.compression = compression;
        this.files = files;

        this.ignoredFiles = new Vector();
        this.ignoredCount = 0;

        this.processedCount = 0;
        this.processedSize = 0;
        this.skippedCount = 0;

        // execute fills this by calling initProgressItems before any compile starts.
        progressItems = null;

        this.maxDepth = maxDepth;
        this.splitSize = splitSize;
        this.splitEnabled = splitEnabled;
        this.notes = notes;
        this.verbose = verbose;
    }

    /**
     * Used for an existing asset id. The namespace, owner and exclude rule are not taken and stay
     * null, so writeDetails never writes a namespace or collection flag. Counters and
     * progressItems keep their Java defaults.
     */
    public AssetImportTask(String domain, long assetId, String name2, String type2, String description,
            boolean collection, boolean flattened, XmlDoc.Element selection, boolean selectionInclusive,
            boolean overWriteSkip, boolean keepStructure, XmlDoc.Element includeRule, String archiveProfile, int compression,
            String profileName, Collection files, int maxDepth, long splitSize, boolean splitEnabled, String notes,
            boolean verbose) {

        super(null, "asset.import", domain);

        this.assetId = assetId;
        this.name2 = name2;
        this.collection = collection;
        this.flattened = flattened;
        this.type2 = type2;
        this.description = description;
        this.selection = selection;
        this.selectionInclusive = selectionInclusive;
        this.skipExisting = overWriteSkip;
        this.keepStructure = keepStructure;
        this.profileName = profileName;
        this.includeRule = includeRule;
        this.archiveProfile = archiveProfile;
        this.compression = compression;
        this.files = files;

        this.ignoredFiles = new Vector();
        this.ignoredCount = 0;

        this.maxDepth = maxDepth;
        this.splitSize = splitSize;
        this.splitEnabled = splitEnabled;
        this.notes = notes;
        this.verbose = verbose;
    }

    /**
     * Must be called before execute for the map to reach setProperties. Keys and values must be
     * Strings, because writeDetails casts both.
     */
    public void setVariables(Map variables) {
        this.variables = variables;
    }

    @Override
    protected void execute() throws ConstructMetadataException, FileSystemCompiler.ExTerminated, ExSyntaxError,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            AssetImportProfile.ExNotFound, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax,
            XmlDocMaker.ExNoRootNode, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException,
            InterruptedException {

        // With no file collection, nothing is built, no statistics tasks start and no stream is
        // opened.
        if (files == null)
            return;

        // Build a set of options based on the task parameters.
        ImportOptions options = new ImportOptions();
        // Only a real id is passed on; the -1 marker leaves the source id unset.
        if (assetId != -1) {
            options.setSourceId(assetId);
        }
        options.setParentPath(name2);
        options.setContentType(type2);
        options.setChecksum(owner);
        options.setLabel(description);
        options.setOverwrite(collection);
        options.setRecursive(flattened);
        options.setPath(namespace);
        options.setContent(selection, selectionInclusive);
        options.setMetadata(includeRule);
        options.setAttachment(excludeRule);
        options.setProperties(variables);
        options.setSkipExisting(skipExisting);
        options.setDryRun(keepStructure);
        options.setTag(profileName);

        // Example: a splitSize of 5 goes to setAssetId and forces splitEnabled to false, so
        // setCreateAsset receives false. A value of 0 or 1 leaves the flag as given. The field
        // itself is overwritten.
        if (splitSize > 1) {
            options.setAssetId(splitSize);
            splitEnabled = false;
        }
        options.setCreateAsset(splitEnabled);
        options.setName(notes);

        /*
         * Select a profile. 1. Find a user-specified profile. 2. If compression was
         * used, use the "archive" profile. 3. Otherwise use the "all" profile.
         */
        FileProfile fileProfile = resolveProfile(archiveProfile, compression, verbose);

        // The statistics tasks are submitted before compiling so that writeDetails has per-file
        // totals to sum while the import runs.
        initProgressItems();

        // Example: with no profile and compression 3, this condition is false and all files go
        // through the single combined compiler below.
        if (archiveProfile != null || compression == -1) {
            // If a profile was explicitly set, or no compression was requested,
            // run an import job for each individual file.
            Iterator i = files.iterator();
            while (i.hasNext()) {
                String source = (String) i.next();
                FileSystemCompiler compiler = createCompiler(new File(source), fileProfile, maxDepth);
                // runCompiler returns false only if the task was aborted before this file's job
                // started; the break skips the remaining paths.
                if (!runCompiler(compiler, new ImportJob(compiler, options))) {
                    // Don't process any more files after an abort.
                    break;
                }
            }
        } else {
            options.setAutoCreate(false);

            // Compile all files together from their common parent.
            List sources = RecordCollections.mapToList(files, new FileMapper(this));
            // The same list of Files supplies the compiler's base folder and, through
            // FileListIterator, the files handed to the job.
            File base = FileUtils.commonParent(sources);

            FileSystemCompiler compiler = createCompiler(base, fileProfile, maxDepth);
            // The job's match condition is the profile's first construct. In this branch
            // resolveProfile built that profile from a single MatchAll matcher whose limit is the
            // compression value.
            runCompiler(compiler,
                    new ImportJobWithMatch(compiler, (MatchCondition) fileProfile.getConstructs().get(0),
                            options, new FileListIterator(sources)));
        }
    }

    /**
     * Each new compiler reports to this task and becomes its current compiler through the
     * synchronized setter. In the per-file branch it replaces the previous path's compiler.
     */
    private FileSystemCompiler createCompiler(File base, FileProfile fileProfile, int maxDepth) {
        FileSystemCompiler compiler = new FileSystemCompiler(base, fileProfile, maxDepth);
        compiler.addListener(this);
        setCompiler(compiler);
        return compiler;
    }

    /**
     * Returns false without connecting if the task is already aborted. Otherwise it records the
     * job as activeCallback before running it, so abort can reach it, and runs it on the stream
     * routed for getName2(). The finally block disconnects even when the job throws, and the
     * exception still passes up to execute.
     */
    private boolean runCompiler(FileSystemCompiler compiler, ImportJob callback)
            throws ConstructMetadataException, FileSystemCompiler.ExTerminated, DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode,
            arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, InterruptedException {

        if (isAborted()) {
            return false;
        }

        this.activeCallback = callback;

        ServerConnection out = RoutingTable.getStream(getName2());
        try {
            callback.run(out);
        } finally {
            out.disconnect();
        }

        return true;
    }

    /**
     * Creates one FileStatisticsTask per source path, submits it, and keeps them in file order;
     * writeDetails later sums their readable counts and total sizes.
     */
    private void initProgressItems() {
        // Collect information about files to be imported.
        if (files == null)
            return;
        progressItems = new ArrayList(files.size());
        Iterator i = files.iterator();
        while (i.hasNext()) {
            String source = (String) i.next();
            File file = new File(source);
            FileStatisticsTask job = new FileStatisticsTask(this, getName2(), file);
            job.submit(0);
            progressItems.add(job);
        }
    }

    /**
     * A named profile comes from AssetImportProfile.find for getName2() and can throw ExNotFound.
     * With no name, a MatchAll matcher is enabled with the verbose flag and becomes the "all"
     * profile when compression is -1. Otherwise it is limited to the compression value and becomes
     * the "archive" profile.
     */
    private FileProfile resolveProfile(String profileName, int compression, boolean verbose)
            throws ExSyntaxError, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            AssetImportProfile.ExNotFound, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax,
            arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {

        if (profileName == null) {
            MatchAll matcher = new MatchAll(null);
            matcher.setEnabled(true);
            matcher.setVerbose(verbose);
            if (compression == -1) {
                return new FileProfile("all", null, matcher);
            }
            else {
                matcher.setLimit(compression);
                return new FileProfile("archive", null, matcher);
            }
        }
        else {
            return AssetImportProfile.find(getName2(), profileName);
        }
    }

    private synchronized void setCompiler(FileSystemCompiler compiler) {
        this.compiler = compiler;
    }

    /**
     * Synchronized with the report callbacks, so the counters and progress list are read in one
     * consistent state.
     */
    @Override
    protected synchronized void writeDetails(XmlWriter w, boolean full) throws XmlDocMaker.ExNoRootNode {

        // An asset id takes priority; the namespace is written only when no id was given.
        if (assetId != -1)
            w.add("asset", assetId);
        else if (namespace != null)
            w.add("namespace", namespace);
        
        if (name2 != null) {
            w.add("name", name2);
        }
        
        if (type2 != null) {
            w.add("type", type2);
        }
        
        if (description != null) {
            w.add("description", description);
        }

        // The collection flag appears only together with a namespace, which only the first
        // constructor sets.
        if (namespace != null) {
            w.addBoolean("collection", collection);
        }
        
        if (selection != null) {
            w.write(selection);
        }
        
        if (includeRule != null) {
            w.write(includeRule);
        }

        // When compression is set, it is written in place of any profile name.
        if (compression != -1) {
            w.add("compression", compression);
        }
        else if (archiveProfile != null) {
            w.add("profile", archiveProfile);
        }

        // The files element is always written, and is empty when files is null.
        w.open("files");
        if (files != null) {
            Iterator i = files.iterator();
            while (i.hasNext()) {
                String source = (String) i.next();
                FileEntryWriter.writeEntry(w, new File(source));
            }
        }
        w.close();
        
        if (variables != null) {
            Iterator i = variables.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                // Each entry becomes a variable element with a name attribute; a non-String key or
                // value throws ClassCastException here.
                w.add("variable", new String[] { "name", (String) e.getKey() }, (String) e.getValue());
            }
        }

        if (progressItems != null) {
            w.open("progress");
            long completedFiles = 0;
            long size = 0;
            // Stays true only if every statistics task has finished, and is also true when there
            // are none.
            boolean complete = true;
            Iterator i = progressItems.iterator();
            while (i.hasNext()) {
                FileStatisticsTask job = (FileStatisticsTask) i.next();
                if (!job.isFinished()) {
                    complete = false;
                }
                completedFiles += job.getReadableCount();
                size += job.getTotalSize();
            }
            
            // Example: statistics totals of 200 bytes with 50 processed give 25.0 percent. With
            // 250 processed, the total is raised to 250 and the percent is capped at 100.0.
            if (size < processedSize) {
                size = processedSize;
            }
            // A zero total yields 0.0 rather than dividing zero by zero.
            w.add("percent", size == 0 ? 0.0 : (double)processedSize / size * 100.0);
            w.add("total-nb-files", new String[]{"complete",String.valueOf(complete)}, completedFiles);
            w.add("total-size", size);
            
            // Reading the current entry can remove a skipped one, so writing the status also
            // changes the progress list.
            ProgressEntry current = currentProgress();
            if (current != null) {
                w.add("current-file", current.getName());
                if (current.getState() != null) {
                    w.add("current-state", current.getState().toString());
                }
                w.add("current-size", current.getSize());
            }

            w.add("processed-nb", processedCount);
            w.add("processed-size", processedSize);
            w.add("skipped-nb", skippedCount);
            w.close();
        }

        // Lists at most 100 ignored paths, while total gives the full count.
        if (!ignoredFiles.isEmpty()) {
            w.open("ignored");
            Iterator i = ignoredFiles.iterator();
            while (i.hasNext()) {
                String pattern = (String) i.next();
                w.add("file", pattern);
            }
            w.add("total", ignoredCount);
            w.close();
        }
    }

    /**
     * Looks at the oldest entry, at index 0 because push appends to the end. A SKIPPED entry is
     * removed when read, so it appears as current at most once. The caller gets a copy, which
     * later callbacks cannot change.
     */
    private synchronized ProgressEntry currentProgress() {
        if (progressStack.isEmpty()) {
            return null;
        }
        ProgressEntry e = (ProgressEntry) progressStack.get(0);
        // Skipped entries are removed once they have been reported.
        if (e.getState().equals(EntryState.SKIPPED)) {
            progressStack.remove(0);
        }
        return new ProgressEntry(e.getName(), e.getState(), e.getSize());
    }

    /**
     * An existing entry with the same name is updated in place and keeps its position, so a path
     * moves through states without being duplicated. A new name is pushed to the end. The search
     * is linear.
     */
    private synchronized void updateProgress(String name, EntryState state, long size) {
        Iterator i = progressStack.iterator();
        while (i.hasNext()) {
            ProgressEntry e = (ProgressEntry) i.next();
            if (e.getName().equals(name)) {
                e.setState(state);
                e.setSize(size);
                return;
            }
        }
        progressStack.push(new ProgressEntry(name, state, size));
    }

    /**
     * Removes the first entry with this name, and leaves the list unchanged if there is none.
     * Because updateProgress keeps names unique, this is the only match.
     */
    private synchronized void removeProgress(String name) {
        for (int i = 0; i < progressStack.size(); i++) {
            ProgressEntry e = (ProgressEntry) progressStack.get(i);
            if (e.getName().equals(name)) {
                progressStack.remove(i);
                break;
            }
        }
    }

    private synchronized void clearProgress() {
        progressStack.clear();
    }

    /**
     * A matched path shows as ANALYZING, with its size.
     */
    @Override
    public void reportMatch(MatchCondition rule, String path, long size) {
        updateProgress(path, EntryState.ANALYZING, size);
    }

    /**
     * A skip report shows the path as WAITING.
     */
    @Override
    public void reportSkip(MatchCondition rule, String path, long size) {
        updateProgress(path, EntryState.WAITING, size);
    }

    /**
     * A started path shows as CONSUMING.
     */
    @Override
    public void reportStart(MatchCondition rule, String path, long size) {
        updateProgress(path, EntryState.CONSUMING, size);
    }

    /**
     * Only adds bytes; writeDetails turns processedSize into a percent.
     */
    @Override
    public synchronized void reportProgress(long size) {
        processedSize += size;
    }

    /**
     * The finished path is counted and its entry dropped, so it no longer shows as current.
     */
    @Override
    public synchronized void reportFile(MatchCondition rule, String path, long size) {
        this.processedCount++;
        removeProgress(path);
    }

    /**
     * Drops the path's entry and records it as ignored. Past 100 paths, only ignoredCount grows.
     */
    @Override
    public synchronized void reportRuleStart(MatchCondition rule, String path) {
        removeProgress(path);
        if (ignoredFiles.size() < 100) {
            ignoredFiles.add(path);
        }
        this.ignoredCount++;
    }

    /**
     * Only when the base Task accepts the abort does this forward it to the running job, if one
     * exists yet, and clear the progress list. runCompiler then refuses further jobs, which ends
     * the per-file loop.
     */
    @Override
    public boolean abort() {
        if (super.abort()) {
            if (activeCallback != null) {
                activeCallback.abort();
            }
            clearProgress();
            return true;
        }

        return false;
    }

    /**
     * Passes the throwable to Task.failForRetry instead of stopping the compile here.
     */
    @Override
    public void reportError(MatchCondition rule, String path, Throwable t) {
        super.failForRetry(t);
    }

    /**
     * Puts the task back in RUNNING state.
     */
    @Override
    public void reportRuleEnd(MatchCondition rule, String path) {
        super.setState(TaskState.RUNNING);
    }

    /**
     * Counts the path as both processed and skipped, adds its size to processedSize, and leaves
     * its entry marked SKIPPED for currentProgress to show once and remove.
     */
    @Override
    public synchronized void reportEnd(MatchCondition rule, String path, long size) {
        updateProgress(path, EntryState.SKIPPED, size);
        this.processedCount++;
        this.processedSize += size;
        this.skippedCount++;
    }
}
