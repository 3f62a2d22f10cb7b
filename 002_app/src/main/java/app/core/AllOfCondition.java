/*
 * Matches a file only when each child condition accepts it, and processes a match by entering a
 * profile under this condition's own name before running the compiler's compile loop. matches
 * looks only at the cursor's first file. It hands each child a new SingleFileIterator over that
 * file, so children never see the rest of the cursor. process does not consult the children at
 * all; the work happens inside compiler.compileLoop, which is called with its last flag set to
 * true.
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

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class AllOfCondition extends MatchCondition {

  /**
   * Raw list whose elements are cast to MatchCondition while matching; with an empty list, matches
   * returns true without consulting any child.
   */
  private List children;
  private String name;

  public AllOfCondition(String profileName, List children, String name) {
    super(profileName);

    this.children = children;

    this.name = name;
  }

  /**
   * Replaces whatever list the constructor was given with a new one holding just this child, so
   * any earlier children are dropped.
   */
  public void setChild(MatchCondition child) {
    children = new Vector(1);
    children.add(child);
  }

  /**
   * True if every child condition matches the current file
   */
  @Override
  public boolean matches(FileSystemCompiler compiler, FileCursor cursor)
      throws IOException {
    // get the files
    File currentFile = cursor.getFile(0);

    // check all children
    for (int i = 0; i < children.size(); i++) {
      // get this child
      MatchCondition child = (MatchCondition) children.get(i);

      // if the child does not match at all then we know we have failed this test
      if (!child.matches(compiler, new SingleFileIterator(currentFile))) {
        // Stops at the first child that fails, so the children after it are never evaluated for
        // this file.
        return false;
      }
    }

    // all children
    return true;
  }

  /**
   * Calls enterProfile with this condition's name before compileLoop and returns compileLoop's
   * result unchanged; any of the listed exceptions from either call propagates to the caller.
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
    // new name entry to use
    compiler.enterProfile(name);

    // analyse the iterator
    return compiler.compileLoop(cursor, consumer, isDeletePermitted,
        isServerConnected, true);
  }
}
