package app.core;

import arc.file.matching.ConstructMetadata;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An import of given files, all taken by one construct (not matched one by
 * one against a profile): an archive construct makes them one asset.
 */
public class ImportJobWithMatch extends ImportJob {

    private MatchCondition match;

    public ImportJobWithMatch(FileSystemCompiler jobCompiler, MatchCondition match, ImportOptions jobOptions, FileCursor files) {
        super(jobCompiler, jobOptions, files);
        this.match = match;
    }

    @Override
    protected void compileFiles(FileSystemCompiler runner, Options sink, ImportOptions options, FileCursor files)
            throws ConstructMetadata.ConstructMetadataException, FileSystemCompiler.ExTerminated,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError,
            XPath.ExInvalid, IOException, InterruptedException {
        List all = new ArrayList();
        while (files.hasNext()) {
            all.add(files.next());
        }
        runner.compileFiles(match, all, sink, null, options.isVerifyFlag(), options.isValidate());
    }
}
