/*
 * Runs a server-side archive export of the assets matching a query and saves the returned archive
 * to a local file, tracking progress for status reports. execute opens a routed connection, counts
 * the matching assets and sums their content sizes, then builds the asset.archive.create arguments
 * from the constructor options and invokes it with an ArchiveCreateCallback. That callback calls
 * back into exportStream, where DownloadProgressListener feeds byte counts into addDownloaded
 * while the copy runs. writeDetails reads those counters under the same object lock to compute a
 * percentage. Close actions run on completion and finish actions on abort or failure, and each
 * list is cleared after it runs.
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
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class AssetArchiveDownloadTask extends Task implements ReportSource {

    /**
     * Sum of the content sizes of the matched assets, set by querySize. While it is zero,
     * writeDetails reports 0 percent until completed is set.
     */
    private long   bytesTotal;
    /**
     * Number of matched assets, set by queryCount and reported under progress/total/count.
     */
    private long   assetCount;
    /**
     * Running byte count added by addDownloaded during the copy and read by writeDetails.
     */
    private long   bytesDownloaded;

    /**
     * Set after the stream copy finishes and again after the create call returns. Once set,
     * writeDetails reports 100 percent whatever the byte counts are.
     */
    private boolean completed;
    
    /**
     * Package-visible so ArchiveCreateCallback can pass it to exportStream. A renamed target
     * chosen there is not written back, so this field keeps the requested path.
     */
    File archiveFile;
    
	/**
	 * Selection expression used as the where clause of the statistics queries and of the archive
	 * request. When it is null, execute still gathers statistics but skips the export.
	 */
	private String         query;
	private boolean        includeContent;
	/**
	 * Only consulted in the parts choice in execute, together with forType and includeContent.
	 */
	private boolean        userOnly;
	private String         forType;
	private String         format;
	private int            compressionLevel;
	private String			description;
	private String removePathPrefix;
	private boolean includeVersions;
	private List closeActions; // actions run when the task completes
	private List finishActions; // actions run when the task is aborted or fails
	private boolean includeLicences;
    /**
     * Only its parent id matters here: without one, queryLatestTime returns -1. The filter is also
     * passed on to exportRecord.
     */
    private AssetInfo assetFilter;
    private CollectionOptions collectionOptions;
    
	
	/**
	 * Only stores the options; no server call happens until execute runs. The task type passed to
	 * Task is asset.archive.download.
	 */
	public AssetArchiveDownloadTask(
			String                id,
			File                  archiveFile,
			String                query,
			boolean               includeContent,
			boolean               userOnly,
			String                forType,
			String                format,
			int                   compressionLevel,
			String removePathPrefix,
			boolean                   includeVersions,
			String                description,
			boolean                   includeLicences,
			CollectionOptions collectionOptions,
			AssetInfo assetFilter
    ) {
		
		super(null, "asset.archive.download", id);

		this.query = query;
		this.includeContent = includeContent;
		this.userOnly = userOnly;
		this.archiveFile = archiveFile;
		this.forType = forType;
		this.format = format;
		this.compressionLevel = compressionLevel;
		this.description = description;
		this.closeActions = null;
		this.finishActions = null;
		this.completed = false;
		this.removePathPrefix = removePathPrefix;
		this.includeVersions = includeVersions;
		this.includeLicences = includeLicences;
		this.assetFilter = assetFilter;
		this.collectionOptions = collectionOptions;
		// Both counters start at zero, so a details report written before the statistics arrive
		// shows 0 percent.
		this.bytesTotal = 0;
		this.assetCount = 0;
	}
	
	
	/**
	 * Writes the destination file under "to", then a progress element holding the percent, the
	 * total count and size, the compression level and the bytes downloaded so far.
	 */
	@Override
	public synchronized void writeDetails(XmlWriter w, boolean final_) {
		
	    w.open("to");
        FileEntryWriter.writeEntry(w, this.archiveFile);
        w.close();
	    
        double percent = 0.0;
        
        if (completed) {
            percent = 100.0;
        } else {
            // Example: 25,000 of 100,000 bytes downloaded gives 25.0. A zero total gives 0.0,
            // which avoids dividing by zero.
            percent = this.bytesTotal == 0 ? 
                      0.0                  : 
                      (((double)this.bytesDownloaded / (double)this.bytesTotal)*100);
        }
        
		w.open("progress");
		w.add("percent", percent);
		w.open("total");
		w.add("count", this.assetCount);
		w.add("size", this.bytesTotal);
		w.close();
		w.add("clevel", this.compressionLevel);
		w.add("downloaded", this.bytesDownloaded);
		w.close();
	}
	
	
    //
	// ReportSource Interface
	//
	@Override
	public void onProgress(long currentByteCount) {
	    
	}
	

    @Override
    public void onComplete() {
        
    }

    
	/**
	 * Shares the object lock with writeDetails, so a report always sees the latest accumulated
	 * total.
	 */
	synchronized void addDownloaded(long bytes) {
	    
	    this.bytesDownloaded += bytes;
	}
	
	
	/**
	 * Runs the count query before the size query. Each one overwrites its field, so calling this
	 * again refreshes both values.
	 */
	private void queryStatistics(ServerConnection cxn) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		
		queryCount(cxn);
		querySize(cxn);
	}

	
    /**
     * Asks asset.query to sum content/size over the matched assets. A reply without a value sets
     * the total to 0.
     */
    private void querySize(ServerConnection cxn) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
	    
	    // The request carries action=sum over the xpath content/size, restricted by the where
	    // clause built below.
	    XmlStringWriter  d = new XmlStringWriter();

	    d.add("action", "sum");
	    d.add("xpath", "content/size");
	    
        String query = null;
        
        if (this.query != null) {
            if (query == null) {
                query = this.query;
            } else {
                query = query + " and " + this.query;
            }
        }

        d.add("where", query);
        
        XmlDoc.Element reply = cxn.invoke("asset.query", d.build());
        
        // The cast to long drops any fractional part of the number returned.
        this.bytesTotal = reply.getString("value") == null ? 0 : (long)reply.getNumber("value");
	}
	
	
	/**
	 * Counts the matched assets with asset.query action=count. A reply without a value sets the
	 * count to 0.
	 */
	private void queryCount(ServerConnection cxn) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		
		XmlStringWriter	d = new XmlStringWriter();
		
		d.add("action", "count");

		String query = null;
		
		if (this.query != null) {
			if (query == null) {
				query = this.query;
			} else {
				query = query + " and " + this.query;
			}
		}

		d.add("where", query);
		
		XmlDoc.Element reply = cxn.invoke("asset.query", d.build());
		
		// As in querySize, a missing value maps to 0 and the cast drops any fraction.
		this.assetCount = reply.getString("value") == null ? 0 : (long)reply.getNumber("value");
	}
	
	/**
	 * Returns the largest stime among the matched assets, or -1 when no filter parent is set or
	 * the reply has no value. The result is handed to exportRecord.
	 */
	private long queryLatestTime(ServerConnection cxn) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		if (assetFilter == null || assetFilter.getParentId() == null) {
			// only query the latest stime if the filter has a parent set
			return -1;
		}
		XmlStringWriter d = new XmlStringWriter();
		d.add("where", this.query);
		d.add("action", "max");
		d.add("xpath", "stime");
		XmlDoc.Element reply = cxn.invoke("asset.query", d.build());
		return reply.getString("value") == null ? -1 : (long) reply.getNumber("value");
	}

    /**
     * Steps run in order: mark the task running, gather statistics, build and send the archive
     * request, mark it completed, then export the record. The connection is released on every
     * path, including when a query throws.
     */
    @Override
    protected void execute() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode,
            ExSyntaxError, XPath.ExInvalid, IOException {
			
        // The connection is looked up by the task's routing name. RoutingTable.ExNoRoute is
        // declared for the case where no route exists.
        ServerConnection cxn = RoutingTable.getStream(getName2());
        
        try {
			super.setState(TaskState.RUNNING);
			queryStatistics(cxn);

			long latestTime = -1;

			if (this.query != null) {

                String query   = this.query;
                // Fetched before the archive request is sent, so the value precedes the export.
                long   maxTime = queryLatestTime(cxn);

                XmlStringWriter d = new XmlStringWriter();

                if(this.forType != null){
                	d.add("for", this.forType);
                }
                
                if(this.removePathPrefix != null){
                	d.add("remove-path-prefix", this.removePathPrefix);
                }
                
                // The element is sent only to turn version numbers off. When includeVersions is
                // true it is omitted.
                if(!this.includeVersions){
                	d.addBoolean("include-version-numbers", this.includeVersions);
                }
                
                // Sent only when licences are wanted. When includeLicences is false nothing is
                // added.
                if(this.includeLicences){
                	d.addBoolean("include-licences", true);
                }

                d.add("where", query);		
                
                if(this.format != null){
                	d.add("format", this.format);
                }

                // The compression level is always sent, unlike the optional elements around it.
                d.add("clevel", this.compressionLevel);
                
                // Only forType "user" with userOnly false and includeContent true requests
                // parts=content. For example, forType "user" with userOnly true falls through to
                // parts=all.
                if ("user".equals(this.forType) && !this.userOnly && this.includeContent) {
                	
                    // for users with content included, only the content part is requested
                    d.add("parts", "content");
                    
                } else {
                	// request all parts; content is referenced when it is not included
                    d.add("parts", "all");
                    if(!this.includeContent){
                    	// Only reachable in the all-parts branch. The content-only branch never
                    	// adds cref.
                    	d.add("cref", new String[]{"by", "ref"}, "true");
                    }
                }
                
                if(this.description != null){
                	d.add("description", this.description);
                }
                
				// The collection-assets element is written only when static members are requested.
				// Otherwise the describe, dynamic, subcollection and missing-content options are
				// ignored.
				if(null != collectionOptions && collectionOptions.getIncludeStaticMembers()){
                	d.open("collection-assets");
                	// fetch static member collection data
                	d.addBoolean("include-static-members", true);
                	// include text describing collection queries
                	if (collectionOptions.getDescribeQueries()){
                		d.addBoolean("describe-queries", true);
                	}
                	// fetch dynamic collection data
                	if (collectionOptions.getIncludeDynamicMembers()){
                		d.addBoolean("include-dynamic-members", true);
                	}
                	// fetch subcollection members
                	if (collectionOptions.getIncludeSubcollections()){
                		d.addBoolean("include-subcollections", true);
                	}
                	if(collectionOptions.getIncludeMissingContent()){
                		// The element name is missing-content-only, but its value comes from
                		// getIncludeMissingContent.
                		d.addBoolean("missing-content-only", true);
                	}
                	d.close();
                }

                
                // No attachment is sent. The reply stream goes to ArchiveCreateCallback, which
                // writes it through exportStream.
                cxn.invoke("asset.archive.create", d.build(), (Attachment) null, 
                            new ArchiveCreateCallback(this));

                // Set after the create call returns, so progress reads 100 from then on.
                completed = true;
                
                // maxTime may be -1 when queryLatestTime had no parent to filter on.
                AssetDownloadTask2.exportRecord(cxn,assetFilter, this.query, maxTime);
			}
			
		} finally {
        	// Disconnecting in finally means a failure in any query or in the archive call still
        	// releases the routed connection.
        	cxn.disconnect();
        }
	}
    
    /**
     * Runs each close action in list order. An exception from one action stops the remaining ones,
     * but the list is still cleared, so no action runs a second time.
     */
    @Override
    protected void onCompleted() {
        
        if (this.closeActions == null) return;
        
        try {
            Iterator i = this.closeActions.iterator();
            
            while (i.hasNext()) {
                
                CloseAction action = (CloseAction)i.next();
                action.runClose();
            }
            
        } finally { this.closeActions.clear(); }
    }
    
    
    /**
     * Mirrors onCompleted for the finish actions, with the same clear-in-finally rule.
     */
    @Override
    protected void onAborted() {
    	if (this.finishActions == null) return;
        try {
            Iterator i = this.finishActions.iterator();
            
            while (i.hasNext()) {
                
                FinishAction action = (FinishAction)i.next();
                action.runFinish();
            }
            
        } finally { this.finishActions.clear(); }
    }
    
    
    /**
     * Delegating here makes failure and abort run the same finish actions.
     */
    @Override
    protected void onFailed() {
        
        onAborted();
    }
    
    /**
     * Wraps the archive stream so each read reports its bytes through DownloadProgressListener
     * into addDownloaded.
     */
    private ProgressInputStream wrapStream(ArchiveDirectory source) {
        
        return new ProgressInputStream(
                new DownloadProgressListener(this), source, true
        );
    }
    
    /**
     * Writes the stream to file, creating missing parent directories first. An existing file is
     * deleted for OVERWRITE or swapped for a unique name for RENAME; any other mode keeps the path
     * unchanged. Every exception, checked or not, is rethrown through sneakyThrow.
     */
    final void exportStream(
            File               file, 
            ArchiveDirectory           source, 
            ConflictMode       mode,
            boolean            reportProgress) {
        
        try {
            // A null source returns before any file work. It sits outside the inner try, so the
            // finally has nothing to close.
            if (source == null) return;
            
            try {
                File parent = file.getParentFile();
                
                if (parent != null && parent.exists() == false) {
                    
                    // mkdirs returning false turns into an exception, so the copy is never
                    // attempted without a parent directory.
                    if (parent.mkdirs() == false) {
                        throw new Exception(
                            "Failed to make directory for export: "+parent
                        );
                    }
                }
                
                if (file.exists()) {
                    
                    if (mode.equals(ConflictMode.OVERWRITE)) {
                        
                        FileUtils.deleteQuietly(file);
                        
                    } else if (mode.equals(ConflictMode.RENAME)) {
                        
                        // Only the local variable changes, so the copy targets the unique name
                        // while archiveFile keeps the original path.
                        file = UniqueFiles.uniqueFile(file);
                    }
                }
                
                // using the stream, save to a file
                if (reportProgress) {
                    // The progress variant is used when reportProgress is true, as
                    // ArchiveCreateCallback requests. The plain copy below adds nothing to
                    // bytesDownloaded.
                    IoUtils.copyToFile(wrapStream(source), file);
                
                } else {
                    IoUtils.copyToFile(source, file);
                }
                
                completed = true;
                
            } finally {
                
                if (source != null) {
                    // The source is closed in finally, whether the copy succeeds or fails.
                    source.close();
                }
            }
            
        } catch (Throwable ex) { throw sneakyThrow(ex); }
    }

    /**
     * Rethrows the given throwable without requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
