/*
 * Task that walks a whole tree from its root, always recursively, counting directories, files,
 * readable files and the byte size of readable files, then writes these counts in its details. It
 * serves as its own visitor and stops only when the task is aborting.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.mf.dti.agent.task.Task;

import java.io.File;

public class FileStatisticsTask extends Task implements FileVisitor
{
  private File root;
  private long directoryCount;
  private long fileCount;
  private long readableCount;
  private long totalCount;
  private long totalSize;

  public FileStatisticsTask(String id, File root)
  {
    this(null, id, root);
  }

  public FileStatisticsTask(Task parent, String id, File root)
  {
    super(parent, "file.statistics", id);
    this.root = root;
    this.directoryCount = 0;
    this.fileCount = 0;
    this.readableCount = 0;
    this.totalCount = 0;
    this.totalSize = 0;
  }

  public File getRoot()
  {
    return root;
  }

  public long getReadableCount()
  {
    return readableCount;
  }

  public long getTotalSize()
  {
    return totalSize;
  }

  @Override
  public void visit(File candidate)
  {
    // Unreadable files count in nb-files only. Example: a root holding files of 10 and 20 bytes
    // plus one unreadable file gives 1 directory, 3 files, 2 readable, total 3 and total-size 30.
    boolean match = false;
    if (candidate.isDirectory())
    {
      directoryCount++;
    }
    else
    {
      fileCount++;
      if (!candidate.canRead()) return;
      readableCount++;
      match = true;
    }
    
    totalCount++;
    if (match) totalSize += candidate.length();
  }

  @Override
  public boolean canContinue()
  {
    // Vérifiez si la tâche a été interrompue.
    return !isAborting();
  }

  @Override
  protected void execute()
  {
    // The root is passed to visit explicitly so that it appears in the counts.
    if (getRoot() != null) visit(getRoot());
    FileTraversal.traverse(getRoot(), true, this);
    checkAborted();
  }

  @Override
  protected void writeDetails(XmlWriter output, boolean detailed)
  {
    if (root != null) FileEntryWriter.writeDirectoryEntry(output, root, null, null);
    output.writeElement("nb-directories", directoryCount);
    output.writeElement("nb-files", fileCount);
    output.writeElement("nb-can-read", readableCount);
    output.writeElement("total", totalCount);
    output.writeElement("total-size", totalSize);
  }
}
