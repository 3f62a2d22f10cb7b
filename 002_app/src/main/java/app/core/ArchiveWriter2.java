/*
 * Writes an archive through an ArchiveStream while entry data is processed in parallel. One
 * ParallelizationContext, holding the filter, thread count and the executor as block sink, is
 * shared by every entry. The caller runs writeEntry, writes to the stream from openStream, and
 * then calls close or the next writeEntry; that submits the entry's result under its id. finish
 * then flushes the context, completes or aborts the executor and closes the archive stream.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

public class ArchiveWriter2 
  extends ArchiveWriter
{
  private TaskExecutor executor;
  private ArchiveStream archiveStream;

  private ParallelizationContext options;

  // set once the archive header has been written
  private boolean closed;

  private EntryStream currentEntry;

  private int bufferSize;

  private long entryCounter;

  public ArchiveWriter2(
    OutputStream outdx,
    int maxThreads,
    String rootName,
    boolean storeFileMeta)
  {
    archiveStream = new ArchiveStream(outdx, storeFileMeta);
    archiveStream.setRootName(rootName);

    // use at most 8 processors
    int nproc = Runtime.getRuntime().availableProcessors();
    if (nproc > 8) {
      nproc = 8;
    }
    executor = new TaskExecutor(nproc * 2);
    executor.setStream(archiveStream);

    options = new ParallelizationContext(false);

    // 0 means no filter
    if (maxThreads == 0) {
      options.setFilter( PassThroughFilter.INSTANCE );
    }
    else {
      options.setFilter(new LevelFilter(maxThreads));
    }
    options.setThreadCount(nproc);
    options.setSink((BlockSink) executor);

    closed = false;

    currentEntry = null;

    bufferSize = 64 * 1024;
    // Ids start at 1 and are handed out by nextEntryId.
    entryCounter = 1;
  }

  public void initialize()
    throws IOException
  {
    if (closed) {
      // already initialized
      return;
    }

    archiveStream.writeHeader();

    closed = true;
  }

  @Override
  public void writeEntry(
    String entryFname,
    String fileMeta,
    long expectedLength)
    throws IOException
  {
    // The first call writes the archive header; later calls return at once because the flag is
    // already set.
    initialize();

    if (currentEntry != null) {
      // Any entry still open is completed and submitted before a new one starts.
      close();
      currentEntry = null;
    }

    // A null name is kept as a null ResourceName rather than rejected.
    ResourceName ent = (entryFname == null) ? null : new ResourceName(entryFname);

    // directory entries are flagged as such
    if (Strings2.isEqual("//DIRECTORY//", entryFname)) {
      currentEntry = 
        new EntryStream(
          0, 
          new EntryInfo(nextEntryId(), ent, fileMeta, expectedLength, true), 
          bufferSize);
    }
    else {
      currentEntry = 
        new EntryStream(
          0, 
          new EntryInfo(nextEntryId(), ent, fileMeta, expectedLength), 
          bufferSize);
    }

    currentEntry.start(options);
  }

  protected long nextEntryId()
  {
    return entryCounter++;
  }

  @Override
  public OutputStream openStream() 
  {
    return currentEntry;
  }

  @Override
  public void close()
    throws IOException 
  {
    if (currentEntry == null) {
      return;
    }

    currentEntry.close();

    // entryCounter-1 is the id of the entry just closed: the first writeEntry takes id 1 and
    // leaves the counter at 2.
    executor.submit(entryCounter-1, currentEntry.getResult());
    currentEntry = null;
  }

  @Override
  public void finish()
    throws IOException, DataFormatException 
  {
    options.flush();
    // After a failure the executor is aborted instead of finished, so no further blocks are
    // completed.
    if (options.isFailed() == false) {
      executor.finish();
    }
    else {
      executor.abort();
    }

    if (archiveStream == null) {
      // not opened.
      return;
    }

    try {
      archiveStream.finishEntries();
      archiveStream.close();
    }
    catch (Throwable t) {
      if (options.isFailed() == false) {
        // otherwise ignore the second error
        throw t;
      }
    }
    finally {
      // Cleared even on error, so a second finish stops at the null check after the executor step.
      archiveStream = null;
    }
  }
}
