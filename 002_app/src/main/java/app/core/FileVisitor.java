/*
 * Per-entry callback for tree walks, where canContinue returning false stops the walk.
 */
package app.core;

import java.io.File;

public interface FileVisitor
{
  public void visit(File candidate);

  public boolean canContinue();
}
