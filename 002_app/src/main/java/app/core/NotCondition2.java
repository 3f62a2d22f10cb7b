/*
 * Inverts another condition for matching while leaving processing entirely to it. It passes null
 * as the profile name to the superclass, and adds no state of its own beyond the wrapped
 * condition. Both methods call the inner condition with the same compiler and cursor. Any
 * exception the inner condition raises propagates unchanged.
 */
package app.core;

import arc.file.matching.ConstructMetadata;
import arc.file.matching.FileSystemCompiler;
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

import java.io.IOException;

public class NotCondition2 extends MatchCondition {

  /**
   * Dereferenced on every call; the constructor does not check it for null.
   */
  private MatchCondition inner;

  public NotCondition2(MatchCondition inner) {
    super(null);

    this.inner = inner;
  }

  @Override
  public boolean matches(FileSystemCompiler compiler, FileCursor e)
      throws IOException {
    // check inner
    if (inner.matches(compiler, e)) {
      // A file the inner condition accepts is rejected, and one it rejects is accepted; an
      // IOException from the inner check propagates rather than counting as a non-match.
      return false;
    } else {
      return true;
    }
  }

  /**
   * process is not inverted: the inner condition processes the same cursor, although matches here
   * is true only when the inner condition rejects that file.
   */
  @Override
  public boolean process(FileSystemCompiler compiler, FileCursor cursor,
      Options consumer, boolean isDeletePermitted, boolean isServerConnected)
      throws ConstructMetadata.ConstructMetadataException, FileSystemCompiler.ExTerminated,
      DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
      ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
      ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
      ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
      ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
      ServerClient.ExOutputMismatch, ServerClient.ExServer,
      ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
      XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid,
      IOException, InterruptedException {
    // processing is delegated to the inner condition
    return inner.process(compiler, cursor, consumer, isDeletePermitted,
        isServerConnected);
  }
}
