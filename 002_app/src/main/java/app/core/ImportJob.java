/*
 * Runs one import. It builds the consumer that the FileSystemCompiler feeds, optionally creates a
 * target collection asset, compiles the matched files and flushes the compiler's pool. In the
 * normal case the consumer is a TaskTrackingSink, which also serves as the compiler's callback.
 * When isCancelled() is true, a CountingConsumer takes its place and only the count is returned.
 * The chosen consumer is kept in a field, so abort() can terminate it from another thread while
 * run() is still compiling.
 */
package app.core;

import arc.xml.XmlStringWriter;

import arc.file.matching.ConstructMetadata;
import arc.file.matching.FileSystemCompiler;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.utils.Task;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ImportJob implements CompileListener {

    public ImportJob(FileSystemCompiler jobCompiler, ImportOptions jobOptions) {
        this(jobCompiler, jobOptions, null);
    }

    /**
     * A null pathFilter makes compileFiles compile every match instead of walking a FileCursor.
     */
    public ImportJob(FileSystemCompiler jobCompiler, ImportOptions jobOptions, FileCursor pathFilter) {
        this.compiler = jobCompiler;
        this.options = jobOptions;
        this.fileFilter = pathFilter;
        this.cancelled = false;
        this.verbose = false;
        this.log = null;
        this.fileCount = 0L;
        this.unitCount = 0L;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public Long run(ServerConnection session) throws ConstructMetadata.ConstructMetadataException, FileSystemCompiler.ExTerminated,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError,
            XPath.ExInvalid, IOException, InterruptedException {
        boolean createdAsset = false;
        Options opts = null;
        FileSink sink = null;
        CountingConsumer counter = null;
        if (this.isCancelled()) {
            counter = new CountingConsumer();
            opts = counter;
        } else {
            // The same TaskTrackingSink object is both the Options consumer and the FileSink
            // callback, so server progress and saves share one set of counters.
            opts = new TaskTrackingSink(session, this.options);
            sink = (FileSink)opts;
        }
        if (this.isVerbose()) {
            // The printing wrapper only decorates the consumer passed to compile; the compiler
            // callback stays the unwrapped sink set below.
            opts = new PrintingConsumer(this.log, opts);
        }
        this.compiler.installHandler(new AssetXsltProvider(session));
        // In counting mode sink is still null here, so the compiler gets no callback.
        this.compiler.setCallback(sink);
        // Kept for abort(), which terminates whichever consumer was actually handed to the
        // compiler.
        this.sink = opts;
        // An asset id of -1 means no target yet, so a collection is created only when the options
        // ask for it. The new id is then written back into the shared ImportOptions.
        if (this.options.getAssetId() == -1L && this.options.isCreateAsset()) {
            XmlStringWriter createArgs = new XmlStringWriter();
            // The namespace falls back to the path, and the path to "/". For example, with no path
            // and a blank namespace, the collection is made in namespace "/".
            String path = this.options.getPath() == null ? "/" : this.options.getPath();
            String ns = this.options.getNamespace();
            if (ListJoiner.isBlank(ns)) {
                ns = path;
            }
            createArgs.setFlag("collection", true);
            // The create="false" attribute is attached to the namespace element, so the create
            // call does not ask for the namespace itself to be made.
            createArgs.set("namespace", new String[]{"create", "false"}, ns);
            if (!ListJoiner.isBlank(this.options.getName())) {
                createArgs.set("name", this.options.getName());
            }
            ServiceRequest newRequest = new ServiceRequest(session, "asset.create", createArgs.build(), 0);
            try {
                XmlDoc.Element response = newRequest.execute();
                this.options.setAssetId(response.getLong("id"));
                createdAsset = true;
            } finally {
                // The connection is released even when execute throws, so a failed create does not
                // hold a pooled connection.
                newRequest.releaseConnection();
            }
        }
        this.compileFiles(this.compiler, opts, this.options, this.fileFilter);
        // Flushes any work still pooled in the compiler before counts are read.
        this.commit();
        if (counter != null) {
            return counter.getCount();
        }
        // A collection created by this run is removed when nothing was processed, leaving no empty
        // asset behind. A collection that already existed (the id was not -1) is never destroyed.
        if (this.compiler.getProcessedCount() == 0L && createdAsset) {
            XmlStringWriter destroyArgs = new XmlStringWriter();
            destroyArgs.set("id", this.options.getAssetId());
            ServiceRequest destroyRequest = new ServiceRequest(session, "asset.destroy", destroyArgs.build(), 0);
            try {
                destroyRequest.execute();
            } finally {
                destroyRequest.releaseConnection();
            }
        }
        return this.compiler.getProcessedCount();
    }

    /**
     * Wraps the compile in a Task whose "bytes" unit starts with an unknown total (-1) and whose
     * "skipped" unit starts at 0. TaskTrackingSink.progress records against these same unit names.
     * endTask runs in finally, so the task is closed even when compile throws.
     */
    protected void compileFiles(FileSystemCompiler runner, Options sink, ImportOptions options, FileCursor fileFilter)
            throws ConstructMetadata.ConstructMetadataException, FileSystemCompiler.ExTerminated,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError,
            XPath.ExInvalid, IOException, InterruptedException {
        List<NamedItem> byteBatchUnits = new ArrayList<NamedItem>();
        byteBatchUnits.add(new NamedItem("bytes", -1L));
        byteBatchUnits.add(new NamedItem("skipped", 0L));
        Task.beginTask(null, -1L, byteBatchUnits);
        try {
            if (fileFilter == null) {
                runner.compile(sink, options.isVerifyFlag(), options.isValidate());
            } else {
                runner.compile(fileFilter, sink, options.isVerifyFlag(), options.isValidate());
            }
        } finally {
            Task.endTask();
        }
    }

    private void commit() {
        this.compiler.flushPool();
    }

    /**
     * Must follow run(), because sink is only assigned there. The compiler is cancelled first so
     * no new work starts. The consumer then closes in-flight server calls, and the final flush
     * swallows any error those closed calls cause.
     */
    public void abort() {
        this.compiler.cancel();
        this.sink.terminate();
        try {
            this.compiler.flushPool();
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public void reportMatch(MatchCondition condition, String path, long size) {
    }

    @Override
    public void reportSkip(MatchCondition condition, String reason, long size) {
    }

    @Override
    public void reportStart(MatchCondition condition, String path, long size) {
    }

    /**
     * Counts each unit the compiler reports as finished.
     */
    @Override
    public void reportEnd(MatchCondition condition, String path, long size) {
        this.unitCount += 1L;
    }

    @Override
    public void reportProgress(long percent) {
    }

    /**
     * Counts each rule start reported by the compiler.
     */
    @Override
    public void reportRuleStart(MatchCondition condition, String pattern) {
        this.fileCount += 1L;
    }

    @Override
    public void reportFile(MatchCondition condition, String path, long size) {
    }

    @Override
    public void reportError(MatchCondition condition, String path, Throwable error) {
    }

    @Override
    public void reportRuleEnd(MatchCondition condition, String pattern) {
    }

    private FileSystemCompiler compiler;
    private Options sink;
    private ImportOptions options;
    private FileCursor fileFilter;
    private boolean cancelled;
    private boolean verbose;
    private PrintStream log;
    private long fileCount;
    private long unitCount;
}
