/*
 * Runs a server-side KML export as a task. execute opens a routed connection, asks the server for
 * the asset count that sizes the progress estimate, then invokes geo.kml.create with a
 * KmlDownloadCallback. The callback passes the returned attachments back to writeFile, which saves
 * them to the target file while a KmlProgressListener adds each byte count to downloaded.
 * writeDetails reports that progress as a percent of the count-based size guess. The completion,
 * abort and failure hooks run and then clear the queued cleanup or release actions.
 */
package app.core;

import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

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
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.task.Task;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class KmlDownloadTask extends Task implements ReportSource
{
    public KmlDownloadTask(String name, File file, ImportOption query)
    {
        super(null, "asset.kml.download", name);
        this.file = file;
        this.query = query;
        this.cleanupActions = null;
        this.releaseActions = null;
        this.created = false;
        this.count = 0L;
    }

    /**
     * Synchronized with addDownloaded so it reads a whole byte total. Once created is set, percent
     * is 100. While the estimate is 0 (count still 0), percent is 0. Otherwise percent is
     * downloaded over the estimate, clamped to 0..100. Example: with count 4 and 120 bytes
     * downloaded, the estimate is 110, so the raw 109% is clamped to 100.
     */
    @Override
    public synchronized void writeDetails(XmlWriter w, boolean full)
    {
        w.startElement("to");
        FileEntryWriter.writeEntry(w,this.file);
        w.endElement();
        double percent = 0.0;
        if (this.created) {
            percent = 100.0;
        } else {
            if (this.estimateSize() == 0L) {
                percent = 0.00;
            } else {
                percent = (double) this.downloaded / this.estimateSize() * 100.0;
                if (percent > 100.0) {
                    percent = 100.0;
                } else if (percent < 0.0) {
                    percent = 0.00;
                }
            }
        }
        w.startElement("progress");
        w.write("percent", percent);
        w.startElement("total");
        w.write("count", this.count);
        w.write("size", this.estimateSize());
        w.endElement();
        w.write("downloaded", this.downloaded);
        w.endElement();
    }

    // Rough size guess from the asset count, padded by 10% once the download has passed it.
    private long estimateSize()
    {
        // With count 4, roughSize is 100. If downloaded is 50 the method returns 100; if
        // downloaded is 120 it returns 110.
        final long roughSize = this.count * 25L;
        if (this.downloaded < roughSize) {
            return roughSize;
        }
        return (long) ((double) roughSize + (double) roughSize * 0.1);
    }

    /**
     * Called from KmlProgressListener.onBytes while writeFile copies. Synchronized with
     * writeDetails so progress reads see complete updates.
     */
    final synchronized void addDownloaded(long bytes)
    {
        this.downloaded += bytes;
    }

    private void refreshCount(ServerConnection cc) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException
    {
        queryCount(cc);
    }

    private void queryCount(ServerConnection cc) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException
    {
        // Asks asset.query to count the assets whose where clause is the query name. A reply
        // without a value element sets count to 0.
        XmlStringWriter sa = new XmlStringWriter();
        sa.add("action", "count");
        sa.add("where", this.query.getName());
        XmlDoc.Element r = cc.invoke("asset.query", sa.build());
        this.count = (r.find("value") == null) ? 0L : (long) r.getLong("value");
    }

    private long queryLatestTime(ServerConnection cc) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException
    {
        // Returns -1 when there is no filter or parent id, or when the reply has no value.
        // Otherwise it returns the server's maximum stime over the matching assets.
        if (this.filter == null || this.filter.getParentId() == null) {
            return -1L;
        }
        XmlStringWriter sa = new XmlStringWriter();
        sa.add("where", this.query.getName());
        sa.add("action", "max");
        sa.add("xpath", "stime");
        XmlDoc.Element r = cc.invoke("asset.query", sa.build());
        return (r.find("value") == null) ? -1L : (long) r.getLong("value");
    }

    @Override
    protected void execute() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException
    {
        // The connection opened here is disconnected in the finally block on every exit, including
        // the early return and any thrown exception.
        ServerConnection cc = RoutingTable.getStream(this.getName2());
        try {
            super.setState(TaskState.RUNNING);
            // The count is fetched before the export so writeDetails already has a size estimate
            // while bytes arrive.
            this.refreshCount(cc);
            long timeLate = -1L;
            String where = this.query.getName();
            // A null query name ends the task after the count, so nothing is exported and created
            // stays false.
            if (where == null) {
                return;
            }
            timeLate = this.queryLatestTime(cc);
            XmlStringWriter sa = new XmlStringWriter();
            sa.add("where", where);

            if (this.query.getPath() != null) {  sa.add("template", this.query.getPath()); }

            if (this.query.isEnabled()) {
                // Thumbnails are requested only when the option is enabled. A limit equal to
                // Integer.MIN_VALUE sends a null size value.
                String[] thumbRef = new String[] {"size", this.query.getLimit() == Integer.MIN_VALUE ? null : String.valueOf(this.query.getLimit())};
                sa.add("thumbnail", thumbRef, true);
            }

            // The callback writes the attachments to file during this call, so created is set only
            // after the whole download has returned.
            cc.invoke("geo.kml.create", sa.build(), (Attachment)null, (ContentStreamHandler)new KmlDownloadCallback(this));
            this.created = true;
            return;
        } finally {
            cc.disconnect();
        }
    }

    /**
     * Runs each cleanup action in list order. The finally block clears the list even if an action
     * throws, and in that case the remaining actions are skipped.
     */
    @Override
    protected void onCompleted()
    {
        if (this.cleanupActions == null) { return; }
        try
        {
            @SuppressWarnings("unchecked")
            List<CleanupAction> actions = (List)this.cleanupActions;
            for(CleanupAction action : actions) action.execute();
        }
        finally
        {
            this.cleanupActions.clear();
        }
    }

    /**
     * Runs each release action in list order, then clears the list, as in onCompleted.
     */
    @Override
    protected void onAborted()
    {
        if (this.releaseActions == null) { return; }
        try
        {
            @SuppressWarnings("unchecked")
            List<ReleaseAction> actions = (List)this.releaseActions;
            for(ReleaseAction act : actions) act.execute();
        }
        finally
        {
            this.releaseActions.clear();
        }
    }

    @Override
    protected void onFailed()
    {
        // A failure releases the same resources as an abort.
        this.onAborted();
    }

    /**
     * The stream reports every byte read to addDownloaded through a KmlProgressListener.
     */
    private ProgressInputStream createProgressStream(ArchiveDirectory dir) { return new ProgressInputStream(new KmlProgressListener(this), dir, true); }

    /**
     * Both ReportSource hooks do nothing; progress comes only from count and downloaded.
     */
    @Override
    public void setTotal(long total) {}

    @Override
    public void reset() {}

    /**
     * Saves the attachments to file and returns true. Null attachments write nothing and leave
     * created unchanged. Any Throwable, checked or not, leaves unchanged through rethrow.
     */
    final boolean writeFile(File file, ArchiveDirectory attachments, ConflictMode mode, boolean report)
    {
    	try {
	        if (attachments != null) {
	        	try {
	        		File dir = file.getParentFile();
	        		if ((dir != null) && (!dir.exists())) {
	        			if (!dir.mkdirs()) {
	        				throw new Exception("Failed to make directory for export: " + dir); 
	        			}
	        		}
	    			// If the file exists, OVERWRITE deletes it first, RENAME switches to a name
	    			// from UniqueFiles, and any other mode keeps the path as given.
	    			if (file.exists()) {
	    				if (mode.equals(ConflictMode.OVERWRITE)) {
	    					FileUtils.deleteQuietly(file);
	    				} else if (mode.equals(ConflictMode.RENAME)) {
	    					file = UniqueFiles.uniqueFile(file);
	    				}
	    			}
	    			// With report set, the copy goes through the progress stream so writeDetails
	    			// can show the bytes as they arrive.
	    			if (report) {
	                	ProgressInputStream sis = this.createProgressStream(attachments);
	                	IoUtils.copyToFile(sis,file);
	                } else {
	                	IoUtils.writeToFile(attachments,file);
	                }
	                this.created = true;
	        	} finally {
	        		// The archive is closed even when the copy or the directory step fails.
	        		if(attachments != null) attachments.close();
	        	}
	        }
    	} catch(Throwable e) {
    		// rethrow always throws, so this throw is only reached at compile time to end the
    		// path.
    		throw rethrow(e);
    	}
        return true;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Package-private so KmlDownloadCallback can pass it back into writeFile.
     */
    File file;

    /**
     * Raw lists that the hooks cast to CleanupAction and ReleaseAction. Both start null, and a
     * null list makes its hook return at once.
     */
    private List cleanupActions;

    private List releaseActions;

    private boolean created;

    private ImportOption query;

    /**
     * Read only by queryLatestTime; a null value makes it return -1.
     */
    private AssetInfo filter;

    private long count;

    /**
     * Bytes copied so far, added to under the task's lock.
     */
    private long downloaded;
}
