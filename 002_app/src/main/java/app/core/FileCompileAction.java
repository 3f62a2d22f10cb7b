/*
 * Packages a single-file compile job as a CompileAction, so the job can be built now and executed
 * later. The constructor only stores its arguments, and run passes them in the same order to the
 * static FileSystemCompiler.compileFileOn, which does the work. Nothing happens before run, and
 * every exception run declares comes from that call.
 */
package app.core;

import arc.exception.TransientFailure;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;

/**
 * This class implements CompileAction by compiling a single file.
 */
public class FileCompileAction implements CompileAction {

	private FileSystemCompiler compiler;
	private MatchCondition rule;
	private String path;
	private Collector collector;
	private File file;
	private Options options;
	private FileSink sink;
	private boolean waitForSettle;
	private boolean allowSkip;

	/**
	 * No argument is checked or copied here, so a null value surfaces only when run calls
	 * compileFileOn.
	 */
	public FileCompileAction(FileSystemCompiler compiler, MatchCondition rule, String path, Collector collector, File file, Options options, FileSink sink, boolean waitForSettle, boolean allowSkip) {
		super();
		this.compiler = compiler;
		this.rule = rule;
		this.path = path;
		this.file = file;
		this.options = options;
		this.sink = sink;
		this.collector = collector;
		this.waitForSettle = waitForSettle;
		this.allowSkip = allowSkip;
	}

	@Override
	public void run() throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException {
		// The action keeps no state of its own, so calling run again repeats the compile with the
		// same stored arguments.
		FileSystemCompiler.compileFileOn(this.compiler, this.rule, this.path, this.collector, this.file, this.options, this.sink, this.waitForSettle, this.allowSkip);
	}
}
