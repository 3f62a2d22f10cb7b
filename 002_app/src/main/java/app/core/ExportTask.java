package app.core;

import arc.xml.XmlStringWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import arc.mf.client.util.ListUtil;
import xpath.StringUtils2;

/**
 * The task of downloading specified assets from the Mediaflux server, and
 * writing them out to a directory (tree).
 */
class ExportTask implements ServerSession,ResultVisitor{
	
	/** our connection to the Mediaflux server */
	private ServerConnection connection = null;
	
	/** how to manage the export */
	ExportOptions options = null;
			
	/** the set of pending service requests which may be aborted */
	private LinkedList activeCalls = new LinkedList();
	
	/** indicates that consumption has been terminated */
	private boolean terminated;
	
	/** the download limit */
	private long limit = -1;
	
	/** the number sent to the server complete */
	private long completed = 0;
	
	/** the task ID: -1 is invalid  */
	private long taskId = -1;
	
	/** the units of work processed so far */
	private long units = 0;  
	
	/** the last units reported to the server */
	private long reportedUnits = 0;
	
	/** the time of the last update to the server */
	private long lastReportTime;
	
	/**
	 * Build a task to export assets from a server, with given options.
	 * 
	 * @param connection	Our connection to the Mediaflux server.
	 * @param options		Additional options specified by the user.
	 */
	public ExportTask(ServerConnection connection, ExportOptions options) {		
		this.connection = connection;
		this.options = options;
		this.lastReportTime = 0;
		
		return;
	}

	/**
	 * Terminate the consumption of assets. Abort any live connections.
	 */
	@Override
	public synchronized void reset() {
		this.terminated = true;
		for (Iterator i = this.activeCalls.iterator(); i.hasNext();) {
			ServiceRequest r = (ServiceRequest) i.next();
			try {
				r.abort();
			}
			catch (Throwable t) {
				// ignore the abandoned call
			}
		}
	}
	
	/**
	 * Record the specified call as being pending. If consuming has been
	 * terminated, then throw an exception .
	 * 
	 * @param r		The service request to mark as abandoned if necessary.
	 */
	private synchronized void register(ServiceRequest r) {
		try {
			if (this.terminated) {
				throw new Exception("Consumption has been terminated");
			}
			this.activeCalls.add(r);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private synchronized void unregister(ServiceRequest r) {
		this.activeCalls.remove(r);
	}
	
	/**
	 * Begin the named task on the server, if a task name is set, and record
	 * its ID.
	 */
	@Override
	public synchronized void close() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		
		// get the task and return, if a name isn't set
		
		if (this.options.getType() == null){
			
			return;
		}
		
		// calculate the limit for downloads, if there is one
		
		if (this.options.isChangedOnly()){
			
			this.limit = options.getLimit();
			
		} else{
			
			this.limit = -1;
		}

		// start the task, and capture the ID
		
		XmlStringWriter args = new XmlStringWriter();
		args.add("name",this.options.getType());
		
		// set a limit or units of work
		
		if (this.limit != -1){
			
			args.add("nb", this.limit);
		}
		
		if (this.options.isTrackUnits()){
		
			
			args.add("units-of-work", 
					new String[]{"nb", Long.toString(this.options.getUnitsOfWork())},
					"bytes");
		}
		
		// set the remove-after policy
		
		args.add("remove-after", options.getOffset());
		
		
		ServiceRequest request = new ServiceRequest(this.connection, 
				"server.task.named.begin",
				args.build(), 0);
				
		try {
			
			XmlDoc.Element xe = request.execute();
			this.taskId = xe.longValue("task");
			
		} finally {
			request.release();
		}

		return;
	}
	
	@Override
	public synchronized void flush() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		
		// get the task - do nothing if not there
		
		if (this.taskId == -1){
			
			return;
		}
		
		// set up the request to end the task
		
		XmlStringWriter args = new XmlStringWriter();
		args.add("id",this.taskId);
		args.add("nb",this.completed);
		
		// report any unreported units
	
		if (this.options.isTrackUnits()){
	
			args.add("units-of-work", new String[]{"nb", Long.toString(this.units - this.reportedUnits)}, "bytes");
		}

		ServiceRequest request = new ServiceRequest(this.connection, 
				"server.task.named.end",
				args.build(), 0);
				
		try {
			
			request.execute();
			
			return;
			
		} finally {
			request.release();
		}
		
	}
	
	@Override
	public synchronized void update(long count, long units) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		
		// get the task - do nothing if not there
		
		if (this.taskId == -1){
			
			return;
		}
		
		// count is >0 if named task is counting assets rather than units of work
		
		if (count > 0){
		
			this.completed = this.completed + count;
		
			// have we exceeded the reporting size
			
			if (this.completed >= this.options.getBatchSize()){
				
				// report the completed
				
				XmlStringWriter args = new XmlStringWriter();
				args.add("id",this.taskId);
				args.add("nb",this.completed);
				
				ServiceRequest request = new ServiceRequest(this.connection, 
						"server.task.named.complete",
						args.build(), 0);
						
				try {
					
					request.execute();
					
				} finally {
					request.release();
				}
				
				// reset the count complete
				
				this.completed = 0;		
			}
			
		} else{
			
			// if count is zero then report units-of-work
	
			if (this.options.isTrackUnits() && units > 0){
		
				this.units = this.units + units;
				
				long now = Calendar.getInstance().getTimeInMillis();

				if ((now - this.lastReportTime) > 1000){
					
					// report the units
					
					XmlStringWriter args = new XmlStringWriter();
					args.add("id",this.taskId);
					args.add("units-of-work", new String[]{"nb", Long.toString(this.units - this.reportedUnits)}, "bytes");
								
					ServiceRequest request = new ServiceRequest(this.connection, 
							"server.task.named.complete",
							args.build(), 0);
							
					try {
						
						request.execute();
						
					} finally {
						request.release();
					}
					
					this.lastReportTime = Calendar.getInstance().getTimeInMillis();
					this.reportedUnits = this.units;					
				}							
			}
		}
	}
		
	@Override
	public boolean visit(MatchNode node, AssetInfo info, ExecutionState state, EntryWriter reactor) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		
		boolean updated;
		
		// refresh the asset details from the server if the include-locked flag is set
		
		if (state.isIncludeLocked()){
			
			updated = false;
			
			StringBuilder sb = new StringBuilder();
			sb.append("<where> namespace='"+StringUtils2.escape(info.getTitle())+"' and name=");
			
			if (state.isIgnoreCase()){
				sb.append("ignore-case('" + StringUtils2.escape(info.getName()) + "')");
			}else{
				sb.append("'"+StringUtils2.escape(info.getName())+"'");
			}
			
			sb.append(" and asset has content</where><action>get-meta</action>");
			
			ServiceRequest s1 = new ServiceRequest(this.connection, 
					"asset.query",
					sb.toString(), 0);
			
			try {
				
				XmlDoc.Element xe = s1.execute();
				
				if (xe!= null && (xe.hasChildren())){
					
					XmlDoc.Element xe1 = xe.element("asset");
					
					if (xe1 != null && xe1.hasChildren()){

						// update the name and path in the info object with the server's version
						
						if (state.isIgnoreCase() && !ListJoiner.equal(info.getName(), xe1.value("name"))){
							info.setName(xe1.value("name"));				
							info.setPath(xe1.value("path"));
						}						
						
						// get the meta-data
						
						XmlDoc.Element meta = xe1.element("meta");
						
						// extract the MimeType
						
						SimpleMimeType type = new SimpleMimeType(xe1.value("type","content/unknown"));
						
						// update the meta-data and mime-type
						
						info.setMeta(meta);
						info.setMimeType(type);
						
						// update the content information
						
						Chunk content = AssetParser.parseAssetInfo(this.connection, null, xe1.element("content"));
						info.setContent(content);
						
						updated = true;

					}else{
						
						updated = false;
					}					
				}
			
			
			} finally {
				
				s1.release();							
			}	
			
			// has the asset been updated with locked info?

			if (updated == false){
				
				return false;
			}
		}
		
		// containers are written without any content
		
		if (info.isContainer()){
			
			reactor.write(null, options.getDirectory(), null);
			
			// everything ok
			
			return true;
		}
		
		ServiceRequest s = AssetGetRequest.newGetRequest(this.connection, node, this.options, info, state);
		
		if (s == null){
			return false;
		}
		
		// prepare success flag to communicate back from threaded download
		
		SuccessFlag success = new SuccessFlag();
		
		try {
			
			// keep track of the service call so we can abort if necessary
						
			register(s);
			
			try {
				
				// get the options from the Node. Process any callbacks
				// concurrently with the main execution as required.
				
				ElementState esOptions = node.getElementOptions();
			
				boolean isProcessedSynchronously = true;
				
				if (info.isAsync() && (esOptions == null || (esOptions != null && esOptions.isAsync()))){
					
					AssetHandler h = new ExportCallback(this, success, reactor, info);
						
					s.executeAsync(null, h);
						
					isProcessedSynchronously = false;
				}
		
				// If we have a callback running we don't have to wait for
				// the output, just set the success flag on return to the caller
				
				if (isProcessedSynchronously){
					
					// nothing is written unless the node's options allow a synchronous call
					
					if (esOptions == null || (!esOptions.isSync())){
						return false;
					}else{
						
						// synchronous call required
							
						XmlDoc.Element re = s.execute();	
		
						// update the success flag
							
						success.setSuccess(reactor.write(null, options.getDirectory(), re.element("asset")));
	
					}									
				}
				
			} finally {
				
				// the call is no longer pending so remove it from the list
				
				unregister(s);
			}
		} finally{
			
			s.release();
		}

		return  success.isSuccess();
	}

    /**
     * Check whether the named profile exists for the XSLT transform provider
     * on the Mediaflux server.
     */
    @Override
    public boolean accept(String provider) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        // Check existence of the profile on the Mediaflux server
        XmlStringWriter args = new XmlStringWriter();
        args.add("provider", "XSLT");
        ServiceRequest s = new ServiceRequest(this.connection, "asset.meta.transform.provider.describe", args.build(), 0);

        try {
        XmlDoc.Element re = s.execute();
        
        if (re!=null) {
        	
        	List providers = re.elements("provider/profile");
        	
        	if (ListUtil.isNotEmpty(providers)){
        		
        		for (Iterator i=providers.iterator(); i.hasNext();){
        			
        			XmlDoc.Element xe = (XmlDoc.Element) i.next();
        			
        			if (ListJoiner.equal(xe.value("@name"), provider)){
        				return true;
        			}
        		}
        	}
        }
        
        return false;
        } finally {
        	s.release();
        }
    }

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
