/*
 * Consumes the compiler's matches by saving each one to the server, and reports progress both to
 * the local Task and to a named server task. accept() opens the server task and records its id,
 * progress() sends batched or time-throttled completion updates, and finish() sends the remaining
 * counts. process() builds the save request for one file and registers it while it runs, so
 * terminate() can close its connection from another thread. Once terminated, any later
 * registration throws.
 */
package app.core;

import arc.xml.XmlStringWriter;

import arc.exception.TransientFailure;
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

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.transform.Transformer;

class TaskTrackingSink implements FileSink, Options {

    public TaskTrackingSink(ServerConnection connection, ImportOptions options) {
        this.pendingCalls = new LinkedList();
        this.totalBytes = -1L;
        this.unitsDone = 0L;
        this.skippedUnits = 0L;
        this.taskId = -1L;
        this.fileBytes = 0L;
        this.bytesDone = 0L;
        this.bytesReported = 0L;
        this.lastReportTime = 0L;
        this.bytesTransferred = 0L;
        this.skippedTotal = 0L;
        this.session = connection;
        this.options = options;
    }

    /**
     * The flag is set before the connections are closed, so a process call that registers
     * afterwards fails instead of starting a new request. Close failures are swallowed, so every
     * pending call is still visited.
     */
    @Override
    public synchronized void terminate() {
        this.terminated = true;
        Iterator iter = this.pendingCalls.iterator();
        while (iter.hasNext()) {
            ServiceRequest call = (ServiceRequest)iter.next();
            try {
                call.closeConnection();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    private synchronized void register(ServiceRequest call) {
        if (this.terminated) {
            // sneakyThrow lets this checked Exception escape a method that declares none.
            throw sneakyThrow(new Exception("Consumption has been terminated"));
        }
        this.pendingCalls.add(call);
    }

    private synchronized void unregister(ServiceRequest call) {
        this.pendingCalls.remove(call);
    }

    /**
     * Runs before any saves. In resumable mode the tree is walked first, so fileBytes is filled in
     * (when quiet) before the begin request reports it. A null mode skips the server task
     * entirely, leaving taskId at -1, which turns off the server reporting in progress and finish.
     */
    @Override
    public synchronized void accept(File sourceFile) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        if (this.options.isResumable()) {
            this.totalBytes = FileUtils.countRejected(sourceFile, new FileSizeCounter(this));
        } else {
            this.totalBytes = -1L;
        }
        if (this.options.getMode() != null) {
            XmlStringWriter beginArgs = new XmlStringWriter();
            beginArgs.set("name", this.options.getMode());
            // nb is sent only when the total is known; -1 means the tree was not counted.
            if (this.totalBytes != -1L) {
                beginArgs.set("nb", this.totalBytes);
            }
            if (this.options.isQuiet()) {
                beginArgs.set("units-of-work", new String[]{"nb", Long.toString(this.fileBytes)}, "bytes");
            }
            beginArgs.set("units-of-work", new String[]{"nb", Long.toString(0L)}, "skipped");
            beginArgs.set("remove-after", this.options.getRetentionDays());
            ServiceRequest beginCall = new ServiceRequest(this.session, "server.task.named.begin", beginArgs.build(), 0);
            try {
                XmlDoc.Element beginResult = beginCall.execute();
                // The id returned here is what every later complete and end call refers to.
                this.taskId = beginResult.getLong("task");
            } finally {
                beginCall.releaseConnection();
            }
        }
    }

    @Override
    public synchronized void finish() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        // Sends only what progress has not yet reported: the service calls since the last batch,
        // the bytes since the last throttled update, and any skipped count above zero. For
        // example, with bytesDone 5000 and bytesReported 3000, the end call reports 2000 bytes.
        if (this.taskId != -1L) {
            XmlStringWriter endArgs = new XmlStringWriter();
            endArgs.set("id", this.taskId);
            endArgs.set("nb", this.unitsDone);
            if (this.options.isQuiet()) {
                endArgs.set("units-of-work", new String[]{"nb", Long.toString(this.bytesDone - this.bytesReported)}, "bytes");
            }
            if (this.skippedUnits > 0L) {
                endArgs.set("units-of-work", new String[]{"nb", Long.toString(this.skippedUnits)}, "skipped");
            }
            ServiceRequest endCall = new ServiceRequest(this.session, "server.task.named.end", endArgs.build(), 0);
            try {
                endCall.execute();
            } finally {
                endCall.releaseConnection();
            }
        }
    }

    /**
     * Local Task figures are cumulative totals updated on every call. Server reporting runs only
     * when a named task exists and works on deltas.
     */
    @Override
    public synchronized void progress(long serviceCalls, long errors, long bytesDelta) throws ServerClient.ExNotConnected, IOException {
        if (serviceCalls > 0L) {
            Task.setCurrentWork(serviceCalls);
        }
        if (bytesDelta > 0L) {
            this.bytesTransferred += bytesDelta;
            Task.recordCurrent("bytes", this.bytesTransferred);
        }
        if (errors > 0L) {
            this.skippedTotal += errors;
            Task.recordCurrent("skipped", this.skippedTotal);
        }
        if (this.taskId != -1L) {
            this.unitsDone += serviceCalls;
            this.skippedUnits += errors;
            if (serviceCalls > 0L) {
                // Server updates are batched. Failures of the update are ignored, and both
                // counters are reset even when it fails, so those counts are not resent.
                if (this.unitsDone >= this.options.getBatchSize()) {
                    XmlStringWriter completeArgs = new XmlStringWriter();
                    completeArgs.set("id", this.taskId);
                    completeArgs.set("nb", this.unitsDone);
                    if (this.skippedUnits > 0L) {
                        completeArgs.set("units-of-work", new String[]{"nb", Long.toString(this.skippedUnits)}, "skipped");
                    }
                    ServiceRequest completeCall = new ServiceRequest(this.session, "server.task.named.complete", completeArgs.build(), 0);
                    try {
                        completeCall.execute();
                    } catch (Throwable t) {
                        // ignore
                    } finally {
                        completeCall.releaseConnection();
                    }
                    this.unitsDone = 0L;
                    this.skippedUnits = 0L;
                }
            } else if (this.options.isQuiet() && bytesDelta > 0L) {
                this.bytesDone += bytesDelta;
                if (Calendar.getInstance().getTimeInMillis() - this.lastReportTime > 1000L) {
                    XmlStringWriter quietArgs = new XmlStringWriter();
                    quietArgs.set("id", this.taskId);
                    // Sends only the bytes gained since the last successful or failed send, then
                    // advances bytesReported to match.
                    quietArgs.set("units-of-work", new String[]{"nb", Long.toString(this.bytesDone - this.bytesReported)}, "bytes");
                    ServiceRequest quietCall = new ServiceRequest(this.session, "server.task.named.complete", quietArgs.build(), 0);
                    try {
                        quietCall.execute();
                    } catch (Throwable t) {
                        // ignore
                    } finally {
                        quietCall.releaseConnection();
                    }
                    this.lastReportTime = Calendar.getInstance().getTimeInMillis();
                    this.bytesReported = this.bytesDone;
                }
            }
        }
    }

    /**
     * Chooses how to save one match. A condition with a transformer goes to TransformSaver. A
     * deferred condition or a file of known size (0 or more) goes to AssetSaver. A file of unknown
     * size is skipped (false) unless missing files are allowed, in which case the existing asset
     * is looked up without content. Returns false when no request was produced and true once the
     * request has executed.
     */
    @Override
    public boolean process(MatchCondition condition, String assetName, Collector sizeEstimator, EntrySource contentWriter) throws TransientFailure, DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
            ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode,
            ExSyntaxError, XPath.ExInvalid, IOException {
        boolean attachContent = true;
        Transformer transformer = condition.getTransformer();
        ServiceRequest saveCall = null;
        if (transformer == null) {
            if (condition.isDeferred() || sizeEstimator.getSize() >= 0L) {
                String assetPath = assetName;
                if (this.options.hasNamespace()) {
                    assetPath = Strings.join(assetName, "/");
                }
                saveCall = AssetSaver.saveAsset(this.session, condition, this.options, assetPath, sizeEstimator);
                // Streaming and non-textual conditions do not get the file bytes attached to this
                // request.
                if (condition.isStreaming() || !condition.isTextual()) {
                    attachContent = false;
                }
            } else {
                if (!condition.allowsMissing()) {
                    return false;
                }
                saveCall = AssetLookup.find(this.session, this.options, assetName);
                attachContent = false;
            }
        } else {
            saveCall = TransformSaver.saveAsset(this.session, condition, this.options, transformer, assetName, sizeEstimator);
        }
        if (saveCall == null) {
            return false;
        }
        try {
            if (attachContent) {
                ContentEntry attachment = new ContentEntry(this, sizeEstimator.getName(), null, null, sizeEstimator.getSize(), null, contentWriter);
                saveCall.addInput(attachment);
            }
            // Registration happens inside the outer try, so if it throws after terminate() the
            // connection is still released.
            this.register(saveCall);
            try {
                saveCall.execute();
                if (condition.isRecording()) {
                    // Length and checksum are read from the source only after execute has written
                    // the content.
                    condition.record(contentWriter.getLength(), contentWriter.getChecksum());
                }
            } finally {
                // Unregistering in finally keeps pendingCalls from holding finished or failed
                // requests that terminate() would otherwise try to close.
                this.unregister(saveCall);
            }
        } finally {
            saveCall.releaseConnection();
        }
        return true;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, and the cast is erased, so the
        // original checked exception propagates unchanged. The RuntimeException return type lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private ServerConnection session;
    /**
     * Package-private so FileSizeCounter can check isQuiet.
     */
    ImportOptions options;
    /**
     * Holds the save requests now executing, and is guarded by this object's lock.
     */
    private LinkedList pendingCalls;
    private boolean terminated;
    /**
     * -1 means the total byte count is unknown.
     */
    private long totalBytes;
    private long unitsDone;
    private long skippedUnits;
    /**
     * -1 until server.task.named.begin succeeds, and it stays -1 when mode is null.
     */
    private long taskId;
    /**
     * Written by FileSizeCounter during accept and sent as the total of the "bytes" unit of work.
     */
    long fileBytes;
    private long bytesDone;
    private long bytesReported;
    private long lastReportTime;
    /**
     * Cumulative byte total for the local Task, kept apart from bytesDone, which only grows in the
     * quiet byte-only branch.
     */
    private long bytesTransferred;
    private long skippedTotal;
}
