/*
 * Packages a compile job over a list of files as a CompileAction. The constructor only stores its
 * arguments, and run hands them in the same order to the static
 * FileSystemCompiler.compileFileListOn, which does the work. Nothing is validated or executed
 * before run, and every exception run declares comes from that call.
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

import java.io.IOException;
import java.util.List;

/**
 * This class implements CompileAction by compiling a list of files.
 */
public class ProfileCompileAction implements CompileAction {

	private FileSystemCompiler compiler;
	private MatchCondition rule;
	private String path;
	private Collector collector;
	private List files;
	/**
	 * Passed to compileFileListOn next to the file list; this class has no other use for it.
	 */
	private int level;
	private Options options;
	private FileSink sink;
	private boolean waitForSettle;
	private boolean allowSkip;

	/**
	 * The list is kept by reference, so changes the caller makes to it before run reach the
	 * compile.
	 */
	public ProfileCompileAction(FileSystemCompiler compiler, MatchCondition rule, String path, Collector collector, List files, int level, Options options, FileSink sink, boolean waitForSettle, boolean allowSkip) {
		super();
		this.compiler = compiler;
		this.rule = rule;
		this.path = path;
		this.files = files;
		this.level = level;
		this.options = options;
		this.sink = sink;
		this.collector = collector;
		this.waitForSettle = waitForSettle;
		this.allowSkip = allowSkip;
	}

	@Override
	public void run() throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException {
		// Calling run more than once repeats the compile with the same stored arguments; the
		// action keeps no state between runs.
		FileSystemCompiler.compileFileListOn(compiler, this.rule, this.path, this.collector, this.files, this.level, this.options, this.sink, this.waitForSettle, this.allowSkip);
	}
}
