/*
 * Stands in for a construct referenced by name: it looks the construct up from the compiler on
 * first use and forwards both matching and processing to it. The lookup result is cached and
 * reused on later calls. The lookup runs under the instance lock, so concurrent first calls do not
 * both store a result. The profile name given to the constructor is not used by either method
 * here.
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

public class NamedConstructCondition extends MatchCondition {

  /**
   * Key passed unchanged to compiler.getConstruct.
   */
  private String constructName;

  /**
   * Stays null until a lookup returns a construct; a null lookup result is not cached, so the next
   * call looks the name up again.
   */
  private MatchCondition resolved;

  public NamedConstructCondition(String profileName, String name) {
    super(profileName);

    this.constructName = name;

    this.resolved = null;
  }

  /**
   * Caches the first non-null result. Only the compiler passed on that successful call is used for
   * the lookup; compilers passed on later calls are ignored for resolution.
   */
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
    // Processing goes to the resolved construct with the same compiler, cursor, consumer and
    // flags, and its result is returned unchanged.
    return resolve(compiler).process(compiler, cursor,
        consumer, isDeletePermitted, isServerConnected);
  }
}
