/*
 * Runs a file import job. execute first walks every request path to count files and bytes
 * (PREPARING). Then, for each request, it builds ImportOptions, a FileSystemCompiler over the path
 * with the chosen profile, and an ImportJob that runs on a connection for the namespace
 * (EXECUTING). The compiler calls back through the CompileListener methods, which update the
 * processed and consumed counters and the current path and phase. writeProgress reports all of
 * this as XML. terminate works through a shared flag, the JobState and the running ImportJob. Both
 * termination exceptions end in TERMINATED; any other throwable is recorded as ERROR and rethrown
 * unchecked.
 */
package xpath;

import app.core.CompileListener;
import app.core.FileProfile;
import app.core.ImportJob;
import app.core.ImportOptions;
import app.core.MatchCondition;
import app.core.ServerConnection;
import app.core.ConnectionManager;
import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import arc.file.matching.ConstructMetadata;
import arc.file.matching.FileSystemCompiler;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.applet.dti.job.Job;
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
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Task to import files to the server.
 */
public class ImportTask extends Command implements CompileListener, Job {

	/**
	 * Shared list of built-in profiles, built on first use inside the class-locked
	 * defaultProfiles.
	 */
	private static Vector profiles = null;

	private String namespace;
	private Vector requests;

	private FileSystemCompiler compiler;
	private ImportJob importer;

	private JobState state;
	private Date created;
	private Throwable error;
	private boolean cancelRequested;
	/**
	 * fileCount and totalSize come only from the pre-scan in scanRequests and serve as the totals
	 * that progress is measured against.
	 */
	private long fileCount;
	private long totalSize;
	/**
	 * Advanced by reportMatch for each matched file and its size.
	 */
	private long processedCount;
	private long processedSize;
	/**
	 * consumedCount is advanced by reportFile; consumedSize grows by the amounts given to
	 * reportProgress.
	 */
	private long consumedCount;
	private long consumedSize;
	private String currentPath;
	/**
	 * Left null by the constructor until the first reportMatch, reportSkip or reportStart
	 * callback.
	 */
	private ImportPhase currentPhase;

	/**
	 * requests must hold ImportRequest objects, because later code casts each element. The job
	 * starts in WAITING with all counters at zero.
	 */
	public ImportTask(String namespace, Vector requests) {
		this.namespace = namespace;
		this.requests = requests;
		this.compiler = null;
		this.state = JobState.WAITING;
		this.created = new Date();
		this.error = null;
		this.cancelRequested = false;
		this.fileCount = 0;
		this.totalSize = 0;
		this.processedCount = 0;
		this.processedSize = 0;
		this.consumedCount = 0;
		this.consumedSize = 0;
		this.currentPath = null;
	}

	@Override
	public String getType() {
		return "import";
	}

	@Override
	public Date getCreationTime() {
		return created;
	}

	/**
	 * Return a non-translated string describing the task.
	 */
	@Override
	public String describe() {
		// For example, three requests give "import: 3 file request(s)".
		return getType() + ": " + requests.size()
				+ " file request(s)";
	}

	@Override
	public synchronized JobState getState() {
		return state;
	}

	@Override
	public void writeProgress(XmlWriter w) throws XmlDocMaker.ExNoRootNode,
			IOException {
		// Writes progress with total, processed and consumed children, each holding a count and a
		// size. Each request's own XML follows, and then an error block if one was recorded.
		w.writeStartElement("progress");
		w.writeStartElement("total");
		w.writeLongElement("count", fileCount);
		w.writeLongElement("size", totalSize);
		w.endElement();
		w.writeStartElement("processed");
		w.writeLongElement("count", processedCount);
		w.writeLongElement("size", processedSize);
		w.endElement();
		w.writeStartElement("consumed");
		w.writeLongElement("count", consumedCount);
		w.writeLongElement("size", consumedSize);
		w.endElement();
		w.endElement();
		for (int i = 0; i < requests.size(); i++) {
			((ImportRequest) requests.get(i)).writeTo(w);
		}
		// error is set only through setError, when execute catches a non-termination throwable.
		if (error != null) {
			w.writeStartElement("error");
			w.writeTextElement("type", error.getClass().getName());
			w.writeTextElement("message", error.getMessage());
			w.writeTextElement("stack", ExceptionWrapper.getStackTrace(error));
			w.endElement();
		}
	}

	private synchronized void setState(JobState state) {
		this.state = state;
	}

	private synchronized void setError(Throwable e) {
		// Sets the state and the cause under one lock, so the ERROR state and its cause are stored
		// together.
		this.state = JobState.ERROR;
		this.error = e;
	}

	@Override
	public synchronized void terminate() {
		// Before any compiler exists, the job is marked TERMINATING so that setCompiler refuses to
		// start. Once an ImportJob is running, it is aborted instead. The flag also stops
		// scanFiles at its next entry.
		cancelRequested = true;
		if (compiler == null) {
			setState(JobState.TERMINATING);
		} else if (importer != null) {
			importer.abort();
		}
	}

	public synchronized boolean isCancelRequested() {
		return cancelRequested;
	}

	private synchronized void setCompiler(FileSystemCompiler compiler)
			throws FileSystemCompiler.ExTerminated {
		// The compiler is stored before the check. A termination requested while no compiler
		// existed then surfaces as ExTerminated, which execute maps to TERMINATED.
		this.compiler = compiler;
		if (state == JobState.TERMINATING) {
			throw new FileSystemCompiler.ExTerminated();
		}
	}

	private synchronized void countFile(long size) {
		fileCount++;
		totalSize = totalSize + size;
	}

	/**
	 * Recursive walk that adds each regular file's length to the totals and descends into every
	 * subdirectory. listFiles returns null for non-directories and unreadable entries, so those
	 * are skipped. Example: a folder with files of 10 and 20 bytes adds 2 to fileCount and 30 to
	 * totalSize.
	 */
	private void scanFiles(File f) throws Job.ExTerminated {
		// Checked at every entry, so a large tree stops soon after terminate.
		if (isCancelRequested()) {
			throw new Job.ExTerminated();
		}
		if (f.isFile()) {
			countFile(f.length());
		}
		File[] children = f.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				scanFiles(children[i]);
			}
		}
	}

	private void scanRequests() throws Job.ExTerminated {
		for (int i = 0; i < requests.size(); i++) {
			ImportRequest r = (ImportRequest) requests.get(i);
			scanFiles(new File(r.getPath()));
		}
	}

	@Override
	protected String execute() throws ConstructMetadata.ConstructMetadataException,
			DimeRecord.ExInvalidDIMEFormat, Job.ExTerminated,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			ExSyntaxError, XPath.ExInvalid, IOException {
		// Requests run one after another; a failure or termination in one stops all that follow.
		try {
			setState(JobState.PREPARING);
			scanRequests();
			setState(JobState.EXECUTING);

			for (int i = 0; i < requests.size(); i++) {
				ImportRequest request = (ImportRequest) requests
						.get(i);
				// Fresh options per request, copied from that request's namespace, properties,
				// content, metadata, attachment and recursion flag.
				ImportOptions settings = new ImportOptions();
				settings.setPath(request.getNamespace());
				settings.setProperties(request.getProperties());
				settings.setContent(request.getChildDoc(), false);
				settings.setMetadata(request.getGeoshape());
				settings.setAttachment(request.getRelated());
				settings.setRecursive(request.isRecursive());
				File path = new File(request.getPath());
				// A null profile name selects the first built-in profile; an unknown name throws.
				FileProfile consumer = findProfile(request.getProfileName());
				FileSystemCompiler compiler = new FileSystemCompiler(path,
						consumer, 1);
				// Registers this task so the compiler's callbacks update the counters and current
				// phase.
				compiler.addListener(this);
				// Must come before the ImportJob exists, so that a pending termination is honoured
				// before any import starts.
				setCompiler(compiler);
				this.importer = new ImportJob(this.compiler, settings);
				ServerConnection cxn = ConnectionManager.getConnection(namespace);
				try {
					this.importer.run(cxn);
				} finally {
					cxn.release();
					this.importer = null;
				}
			}
			setState(JobState.COMPLETED);
		} catch (FileSystemCompiler.ExTerminated e) {
			setState(JobState.TERMINATED);
		} catch (Job.ExTerminated e) {
			setState(JobState.TERMINATED);
		} catch (Throwable e) {
			setError(e);
			e.printStackTrace();
			throw sneakyThrow(e);
		}
		// The result is an empty result element.
		XmlStringWriter w = new XmlStringWriter();
		w.writeStartElement("result");
		w.endElement();
		return w.toXmlString();
	}

	/**
	 * Return the built-in profiles.
	 */
	private static synchronized Vector defaultProfiles() {
		// Built once; it holds a single profile named "Separate".
		if (profiles == null) {
			profiles = new Vector();
			FileProfile profile = new FileProfile("Separate",
					"Each file is imported as a separate asset.");
			profiles.add(profile);
		}
		return profiles;
	}

	/**
	 * Return all profiles supported by this module.
	 */
	public static Vector getProfiles() {
		return defaultProfiles();
	}

	/**
	 * Return the profile with the specified name, or the first built-in
	 * profile if no name is given.
	 */
	private FileProfile findProfile(String name) {
		// Matching below uses String.equals, so names are case-sensitive and must match exactly.
		if (name == null) {
			return (FileProfile) defaultProfiles().get(0);
		}
		Vector prof = getProfiles();
		for (int i = 0; i < prof.size(); i++) {
			FileProfile p = (FileProfile) prof.get(i);
			if (p.getName().equals(name)) {
				return p;
			}
		}
		// The checked Exception escapes undeclared through sneakyThrow.
		throw sneakyThrow(new Exception("Unknown profile: " + name));
	}

	@Override
	public synchronized void reportMatch(MatchCondition construct, String path, long size) {
		// Synchronized because the counters and current path are shared with the other callbacks
		// and with readers of progress.
		processedCount++;
		processedSize = processedSize + size;
		currentPath = path;
		currentPhase = ImportPhase.ANALYZING;
	}

	@Override
	public void reportRuleStart(MatchCondition construct, String path) {
		/* No change */
	}

	@Override
	public void reportFile(MatchCondition construct, String path, long size) {
		consumedCount++;
	}

	@Override
	public void reportProgress(long count) {
		// Adds the reported amount to the consumed byte total.
		consumedSize = consumedSize + count;
	}

	@Override
	public void reportError(MatchCondition construct, String path, Throwable cause) {
		/* No change */
	}

	@Override
	public void reportSkip(MatchCondition construct, String path, long size) {
		// A skipped file is shown as WAITING.
		currentPath = path;
		currentPhase = ImportPhase.WAITING;
	}

	@Override
	public void reportStart(MatchCondition construct, String path, long size) {
		// The file now being consumed is shown as CONSUMING.
		currentPath = path;
		currentPhase = ImportPhase.CONSUMING;
	}

	@Override
	public void reportEnd(MatchCondition construct, String path, long size) {
		/* No change */
	}

	@Override
	public void reportRuleEnd(MatchCondition construct, String path) {
		/* No change */
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// Generic erasure makes the cast unchecked, so any throwable is thrown without a throws
		// clause. The RuntimeException return type lets callers write "throw sneakyThrow(e)" to
		// end a code path; it never returns normally.
		throw (T) thrown;
	}

}
