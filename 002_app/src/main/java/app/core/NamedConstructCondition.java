package app.core;

import arc.file.matching.ConstructMetadata$ConstructMetadataException;
import arc.file.matching.FileSystemCompiler;
import arc.file.matching.FileSystemCompiler$ExTerminated;
import arc.message.DimeRecord$ExInvalidDIMEFormat;
import arc.mf.client.ServerClient$ExAuthenticationFailure;
import arc.mf.client.ServerClient$ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient$ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient$ExLoginIdentityFailure;
import arc.mf.client.ServerClient$ExNoLicence;
import arc.mf.client.ServerClient$ExNotAuthorized;
import arc.mf.client.ServerClient$ExNotConnected;
import arc.mf.client.ServerClient$ExOutputMismatch;
import arc.mf.client.ServerClient$ExServer;
import arc.mf.client.ServerClient$ExSessionInvalid;
import arc.xml.XmlDoc$ExInvalidPathSyntax;
import arc.xml.XmlDocMaker$ExNoRootNode;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath$ExInvalid;

import java.io.IOException;

public class NamedConstructCondition extends MatchCondition {

  private String constructName;

  private MatchCondition resolved;

  public NamedConstructCondition(String profileName, String name) {
    super(profileName);

    this.constructName = name;

    this.resolved = null;
  }

  private synchronized MatchCondition resolve(FileSystemCompiler compiler) {
    if (resolved == null) {
      resolved = compiler.getConstruct(constructName);
    }
    return resolved;
  }

  @Override
  public boolean matches(FileSystemCompiler compiler, FileCursor cursor)
      throws IOException {
    return resolve(compiler).matches(compiler, cursor);
  }

  @Override
  public boolean process(FileSystemCompiler compiler, FileCursor cursor,
      Options consumer, boolean isDeletePermitted, boolean isServerConnected)
      throws ConstructMetadata$ConstructMetadataException, FileSystemCompiler$ExTerminated,
      DimeRecord$ExInvalidDIMEFormat, ServerClient$ExAuthenticationFailure,
      ServerClient$ExAuthenticationFailureAttemptsRemain, ServerClient$ExAuthenticationFailureLocked,
      ServerClient$ExAuthenticationFailureZeroAttemptsRemain,
      ServerClient$ExAuthenticationPasswordExpired, ServerClient$ExLoginIdentityFailure,
      ServerClient$ExNoLicence, ServerClient$ExNotAuthorized, ServerClient$ExNotConnected,
      ServerClient$ExOutputMismatch, ServerClient$ExServer,
      ServerClient$ExSessionInvalid, XmlDoc$ExInvalidPathSyntax,
      XmlDocMaker$ExNoRootNode, ExSyntaxError, XPath$ExInvalid,
      IOException, InterruptedException {
    return resolve(compiler).process(compiler, cursor,
        consumer, isDeletePermitted, isServerConnected);
  }
}
