/*
 * Captures every argument for one FileSystemCompiler.compileFileFor call so that the call can be
 * deferred and run later through the ExecutableTask interface. The constructor only stores its
 * nine arguments. execute passes them unchanged, in the same order, to the static compileFileFor
 * method and lets its checked exceptions propagate. No field is reassigned after construction, so
 * repeated execute calls reuse the same inputs.
 */
package xpath;

import arc.exception.TransientFailure;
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
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;

/**
 * A task that can be executed by calling its execute() method
 */
public class CompilerTask implements ExecutableTask {
	
	private FileSystemCompiler compiler;
	private Construct construct;

	
	private String pathSpec;
	private File target;
	private ConsumeHandler consumer;
	private FileHandler fileHandler;
	private ConsumeOptions options;
	private boolean recursive;
	private boolean verbose;
	
	/**
	 * Stores references only and validates nothing, so a null argument surfaces only when
	 * compileFileFor uses it.
	 */
	public CompilerTask(FileSystemCompiler compiler, 
			            Construct construct,
			            String pathSpec, 
			            ConsumeOptions options,
			            File target, 
			            ConsumeHandler consumer, 
			            FileHandler fileHandler, 
			            boolean  recursive, 
			            boolean  verbose){
		
		
		this.compiler = compiler;
		this.construct = construct;
		this.pathSpec = pathSpec;
		this.target = target;
		this.consumer = consumer;
		this.fileHandler = fileHandler;
		this.options = options;
		this.recursive = recursive;
		this.verbose = verbose;
		
	}


	@Override
	public void execute() throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError,
			XPath.ExInvalid, IOException
    {
		
		// The argument order must match compileFileFor's parameter list. recursive and verbose are
		// adjacent booleans, so swapping them would still compile but change behaviour.
		FileSystemCompiler.compileFileFor (this.compiler,
										                   this.construct, 
										                   this.pathSpec,
										                   this.options,
										                   this.target,
										                   this.consumer, 
										                   this.fileHandler,
										                   this.recursive,
										                   this.verbose);
		
		
	}

}
