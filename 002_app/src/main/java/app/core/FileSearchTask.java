/*
 * Task that walks a directory tree and collects the files and directories that pass a kind filter
 * and an optional glob name filter, with paging through skip and limit. execute hands this object
 * to FileTraversal as the visitor, and visit updates the counters and the match list. canContinue
 * stops the walk once the limit is reached, unless continueAfterLimit is set, or when the task is
 * aborting. onCompleted optionally sorts matches by name, and writeDetails reports the counters
 * plus, when detailed, every match.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.mf.dti.agent.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileSearchTask extends Task implements FileVisitor
{
  private File root;
  private boolean deep;
  private GlobFilter nameFilter;
  private FileKind filter;
  private long skip;
  private long remaining;
  private List matches;
  private boolean more;
  private long directoryCount;
  private long fileCount;
  private long readableCount;
  private long totalCount;
  private long totalSize;
  private boolean continueAfterLimit;
  private boolean sortResults;

  public FileSearchTask(String id, File root, FileKind filter, long skip,
      int limit, boolean deep, String nameFilter, boolean continueAfterLimit, 
      boolean sortResults)
  {
    super(null, "file.search", id);
    this.root = root;
    this.filter = filter;
    this.deep = deep;
    this.nameFilter = nameFilter == null ? null : new GlobFilter(nameFilter);
    this.directoryCount = 0;
    this.fileCount = 0;
    this.readableCount = 0;
    this.skip = skip;
    this.remaining = limit;
    // Initial capacity is capped at 1000; the limit must not be negative, since ArrayList rejects
    // a negative capacity.
    this.matches = new ArrayList(limit < 1000 ? limit : 1000);
    this.more = true;
    this.totalCount = 0;
    this.totalSize = 0;
    this.continueAfterLimit = continueAfterLimit;
    this.sortResults = sortResults;
  }

  public File getRoot()
  {
    return root;
  }

  public List getMatches()
  {
    synchronized (matches)
    {
      return new ArrayList(matches);
    }
  }

  @Override
  public void visit(File candidate)
  {
    // Unreadable files count in nb-files but are never filtered, counted in total or collected,
    // and directories never add to total-size. Example: with skip 2, limit 3 and ten passing
    // files, two are skipped, three collected, and the walk stops after the fifth with total 5;
    // with continueAfterLimit, total reaches 10 while still holding three matches.
    boolean match = false;
    if (candidate.isDirectory()) directoryCount++;
    else
    {
      fileCount++;
      if (!candidate.canRead()) return;
      readableCount++;
      match = true;
    }
    
    if (!matchesFilter(candidate)) return;
    totalCount++;
    if (skip > 0)
    {
      skip--;
      return;
    }
    if (remaining > 0)
    {
      // Adds under the list's lock so that getMatches and sortMatches, which lock the same list,
      // see it whole.
      synchronized (matches)
      {
        matches.add(candidate);
      }
      if (match) totalSize += candidate.length();
      remaining--;
      if (remaining == 0 && !continueAfterLimit) more = false;
    }
  }

  private boolean matchesFilter(File candidate)
  {
    boolean matches = filter.matches(candidate);
    if (!matches) return false;
    if (nameFilter == null) return true;
    return nameFilter.matches(candidate);
  }
    
  @Override
  public boolean canContinue()
  {
    if (!more) return false;

    // Vérifiez si la tâche a été interrompue.
    if (isAborting()) return false;
    
    return true;
  }

  public void sortMatches()
  {
    synchronized (matches)
    {
      Collections.sort(matches, new FileNameComparator2(this));
    }
  }

  @Override
  protected void execute()
  {
    FileTraversal.traverse(getRoot(), deep, this);
    checkAborted();
  }

  @Override
  protected void onCompleted()
  {
    if (sortResults) sortMatches();
  }

  @Override
  protected void writeDetails(XmlWriter output, boolean detailed)
  {
    if (getRoot() != null) FileEntryWriter.writeDirectoryEntry(output, getRoot(), getRoot().getName(), null);
    output.writeFlag("deep", deep);
    if (nameFilter != null) output.writeElement("pattern", nameFilter.getPattern());
    output.writeElement("nb-directories", directoryCount);
    output.writeElement("nb-files", fileCount);
    output.writeElement("nb-can-read", readableCount);
    output.writeElement("total", totalCount);
    output.writeElement("total-size", totalSize);
    if (!detailed) return;
    output.startElement("files");
    // Iterates a copy from getMatches, so matches added meanwhile do not disturb the loop.
    for (Iterator i = getMatches().iterator(); i.hasNext();)
    {
      FileEntryWriter.writeEntry(output, (File)i.next());
    }
    output.endElement();
  }
}
