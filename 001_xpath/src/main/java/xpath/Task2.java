package xpath;

import arc.file.matching.ConstructMetadata;
import arc.message.DimeRecord;
import arc.mf.applet.dti.db.XmlDB;
import arc.mf.applet.dti.job.Job;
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
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A Task is an object that can be enqueued on the Task Dispatcher queue
 * to be executed asynchronously.
 */
public abstract class Task2 {

	/**
	 * Has the task been queued?
	 */
	private boolean queued;
	
	/**
	 * Has the task finished?
	 */
	private boolean finished;
	
	/**
	 * When finished, this may contain an error object to be thrown.
	 */
	private Throwable error;
	
	/**
	 * When finished, this may contain a result.
	 */
	private String result;
	
	/**
	 * Waits for execution to complete.
	 */
	private synchronized void waitForCompletion() {
		while(!finished) {
			try {
				wait();
			} catch (Throwable ex) {
				// do not care
			}
		}
		if(this.error != null) {
			throw sneakyThrow(this.error);
		}
	}
	
	public Task2() {
		
		this.queued = false;
		this.finished = false;
		this.error = null;
		this.result = null;
	}

	/**
	 * Enqueue the task using the TaskDispatcher, if it has not already been queued.
	 */
	public synchronized void enqueue() {
		if(!this.queued) {
			this.queued = true;
			TaskDispatcher.submit(this);
		}
	}
	
	/**
	 * Enqueues the task using the TaskDispatcher, (if it has not already been queued),
	 * and waits for job completion.
	 */
	public synchronized void submitAndWait() {
		enqueue();
		waitForCompletion();
	}
	
	/**
	 * Enqueues the task using the TaskDispatcher, (if it has not already been queued),
	 * waits for job completion, and then returns the job result.
	 * 
	 * @return The XML result from the job.
	 */
	public synchronized String getResult() {
		submitAndWait();
		return this.result;
	}
	
	private synchronized void setResult(String result) {
		this.result = result;
		this.finished = true;
		notifyAll();
	}
	
	private synchronized void setError(Throwable error) {
		this.error = error;
		this.finished = true;
		notifyAll();
	}
	
	public final void run() {
		try {
			
			System.out.println("RUNNING TASK: " + this.describe());
			
			String result = execute();
			
			System.out.println("COMPLETED: " + result);
			
			setResult(result);
			
		} catch (Throwable ex) {
			
			System.out.println("ERROR: " + ex.getMessage());
			ex.printStackTrace();
			
			setError(ex);
		}
	}
	
	abstract public String describe();

	abstract protected String execute() throws ConstructMetadata.ConstructMetadataException, DimeRecord.ExInvalidDIMEFormat, XmlDB.ExNotFound, Job.ExTerminated, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException, ParserConfigurationException, SAXException;

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
