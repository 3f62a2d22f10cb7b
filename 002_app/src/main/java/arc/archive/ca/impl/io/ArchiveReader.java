/*
 * Reads a chunked archive from an ArchiveDirectory. open parses the file header, and also the
 * magic and version when starting at offset 0; then readChunk walks chunk headers one at a time
 * and dispatches by type to the entry start, part and end parsers, which track the open entry in
 * currentEntry. readToc seeks to the trailing 32-byte record, follows the chain of TOC records and
 * then restores the stream position. A busy flag taken by lock and released by unlock serializes
 * stream access; readAsync takes it and starts a ReadTask on a pooled ReaderThread, and readLoop
 * releases it in its finally block.
 */
package arc.archive.ca.impl.io;

import app.core.ArchiveChunk;
import app.core.ArchiveDirectory;
import app.core.ArchiveEntry;
import app.core.ArchiveToc;
import app.core.ByteCodec;
import app.core.CancelCheck;
import app.core.ChunkSink;
import app.core.EntryInfo;
import app.core.ListUtils;
import app.core.ReadCallback;
import app.core.ReadMode;
import app.core.ReadTask;
import app.core.ReadUtils;
import app.core.ReaderThread;
import app.core.SimpleMimeType;
import app.core.TocEntry;
import lombok.SneakyThrows;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;

/**
 * Reads the entries and chunks of an archive stream.
 */
public class ArchiveReader {

  /**
   * Chunk type codes, read from the first int of each 8-byte chunk header; readNextChunk switches
   * on them.
   */
  private static final int ENTRY_START = 1;
  private static final int ENTRY_PART = 2;
  private static final int ENTRY_END = 3;
  private static final int TOC_ENTRY = 4;
  private static final int LAST_TOC_ENTRY = 5;
  /**
   * readHeader accepts the stream as an archive only when the file's first long equals this value.
   */
  private static final long MAGIC_OFFSET = 132623518077183L;

  /**
   * Entry whose start chunk carried data and whose end chunk has not yet been read; part and end
   * chunks must carry its id.
   */
  private EntryInfo currentEntry;
  private ArchiveToc toc;
  /**
   * Holds every started ReaderThread; idleThreads holds the ones released for reuse, and
   * threadCount counts started threads that have not finished, which close waits to reach zero.
   */
  private List threads;
  private Stack idleThreads;
  private int threadCount;
    /**
     * Number of threads blocked in lock, so unlock calls notifyAll only when someone is waiting.
     */
    private int waiters;
  private boolean busy;
  /**
   * Set true at construction; when false, verifyChunkCrc stores the chunk's CRC on it instead of
   * checking it.
   */
  private boolean verifyCrc;
  private byte[] buffer;
  private ArchiveDirectory input;
  /**
   * Non-null only when the file header sets the CRC flag. It lengthens fixed headers by 8 bytes:
   * entry start from 36 to 44 and entry part from 24 to 32.
   */
  private CRC32 crc;
  private long startOffset;
  private long dataLength;
  private String name;
  private long position;
  /**
   * Taken from the constructor's type argument and replaced by readHeader when the header is read.
   */
  private int version;
  private boolean hasToc;
  private Charset charset;
  /**
   * Data bytes left on the stream by ReadMode.NOTHING; readNextChunk skips them before reading the
   * next header.
   */
  private long pendingSkip;
  private ChunkSink sink;

  public ArchiveReader(ArchiveDirectory input) {
    this(input, 0, 0);
  }

  /**
   * A nonzero startOffset makes open skip the magic and version and read only the 13-byte file
   * header from the current stream position.
   */
  public ArchiveReader(ArchiveDirectory input, long startOffset, int type) {
    this.input = input;
    this.startOffset = startOffset;
    this.version = type;
    this.dataLength = 0;
    this.crc = null;
    this.name = null;
    // 44 bytes covers the largest fixed header read into it, an entry start with its CRC.
    this.buffer = new byte[44];
    this.currentEntry = null;
    this.threads = null;
    this.toc = null;
    this.pendingSkip = 0;

    verifyCrc = true;
    hasToc = true;
    charset = null;
  }

  public void setSink(ChunkSink sink) {
    this.sink = sink;
  }

  /**
   * Must run before any chunk is read, because it sets the charset used for names and, through
   * readFileHeader, decides whether CRC fields exist.
   */
  public void open() {
    charset = Charset.forName("UTF8");
    if (startOffset == 0) {
      readFileHeader(/* readHeader= */true);
    } else {
      readFileHeader(/* readHeader= */false);
    }
  }

  /**
   * Shuts down every thread and waits on this monitor until threadFinished brings threadCount to
   * zero. It then closes input under the busy lock, so no other read is mid-stream when that
   * happens.
   */
  public synchronized void close() throws IOException {
    if (this.threads != null) {
      for (Iterator i = threads.iterator(); i.hasNext();) {
        ReaderThread t = (ReaderThread) i.next();
        t.shutdown();
      }
      // With threads null, releaseThread no longer returns threads to the idle pool during
      // shutdown.
      threads = null;
    }

    while (threadCount > 0) {
      try {
        // Interrupts and other throwables are swallowed, and the loop keeps waiting.
        wait();
      } catch (Throwable t) {
      }
    }

    if (input != null) {
      lock();
      try {
        input.close();
        input = null;
      } finally {
        unlock();
      }
    }
  }

  /**
   * Returns the cached toc. It returns null when TOC reading is off or the input cannot seek,
   * because the trailing record can only be reached by seeking.
   */
  @SneakyThrows
  public ArchiveToc readToc() {
    if (!hasToc) {
      return null;
    }

    if (toc != null) {
      return toc;
    }

    if (!input.isSeekable()) {
      return null;
    }

    lock();
    try {
      long curpos = input.position(); // remember this position so we can re-seek after
      try {
        // the last 32 bytes hold the last toc entry.
        input.seek(input.length() - 32);

        List entries = new ArrayList();

        byte buf[] = new byte[32];
        if (!readFully(buf, 32)) {
          return null;
        }

        // Layout of the trailing record: int type at 0, long position of the first TOC record at
        // 8, entry count at 16, scope at 24; bytes 4 to 7 are not read.
        int type = ByteCodec.toInt(buf, 0);
        long firstToc = ByteCodec.toLong(buf, 8);
        long numEntries = ByteCodec.toLong(buf, 16);
        long scope = ByteCodec.toLong(buf, 24);

        if (type != LAST_TOC_ENTRY) {
          throw new Exception("Unexpected Chunk Type. Expected LAST_TOC_ENTRY, found " + type);
        }

        buf = new byte[20];
        // Each 20-byte record holds its type, the position of the next record at 8 and a size at
        // 16; a position of 0 or less ends the chain. Example: firstToc 900, whose record points
        // to 400, whose record points to 0, collects [900, 400], which the reverse below turns
        // into [400, 900].
        for (long pos = firstToc; pos > 0; ) {
          // seek to position and read.
          input.seek(pos);
          if (!readFully(buf, 20)) {
            // If the file ends inside the chain, null is returned and nothing is cached; the
            // finally block still restores the position.
            return null;
          }

          long lpos = pos;
          type = ByteCodec.toInt(buf, 0);
          pos = ByteCodec.toLong(buf, 8);
          int esize = ByteCodec.toInt(buf, 16);

          if (type != TOC_ENTRY) {
            throw new Exception("Unexpected Chunk Type. Expected TOC_ENTRY, found " + type);
          }

          TocEntry toc = new TocEntry(/* who= */this, lpos, esize);
          entries.add(toc);
        }

        // With no records, the field stays null, so the next call parses the file again.
        if (entries.size() > 0) {
          Collections.reverse(entries);
          toc = new ArchiveToc(entries);
          toc.setNumEntries(numEntries);
          toc.setScope(scope);
        }

        return toc;
      } finally {
        // reseek
        input.seek(curpos);
      }
    } finally {
      unlock();
    }
  }

  @SneakyThrows
  public List readEntriesAt(long offset) {
    lock();
    try {
      input.seek(offset);
      if (!readFully(buffer, 8)) {
        throw new Exception("Unexpected end of stream: " + offset);
      }

      return readEntryList();
    } finally {
      unlock();
    }
  }

  @SneakyThrows
  private List readEntryList() {
    if (!readFully(buffer, 12)) {
      throw new Exception("Unexpected end of stream");
    }

    // The int at offset 8 of the 12-byte block is the number of entries to read.
    int size = ByteCodec.toInt(buffer, 8);

    List entries = new ArrayList(size);
    // Each entry is a 40-byte record (id, start, end and original size as longs at 0 to 24, then
    // the mime and name lengths as ints at 32 and 36), followed by the mime bytes and the name
    // bytes. Example: mimeSize 9 and nameSize 5 consume 54 bytes.
    for (int i = 0; i < size; i++) {
      if (!readFully(buffer, 40)) {
        // A clean end of stream at a field boundary returns null instead of a partial list; an end
        // inside a field throws from readFully.
        return null;
      }

      long id = ByteCodec.toLong(buffer, 0);
      long start = ByteCodec.toLong(buffer, 8);
      long end = ByteCodec.toLong(buffer, 16);
      long originalSize = ByteCodec.toLong(buffer, 24);
      int mimeSize = ByteCodec.toInt(buffer, 32);
      int nameSize = ByteCodec.toInt(buffer, 36);
      byte mimeStr[] = mimeSize == 0 ? null : new byte[mimeSize];
      if (mimeStr != null && !readFully(mimeStr, mimeSize)) {
        return null;
      }

      byte strBuf[] = new byte[nameSize];
      if (!readFully(strBuf, nameSize)) {
        return null;
      }

      // A mime length of zero gives the entry a null mime type.
      SimpleMimeType mimeType = mimeStr == null ? null : new SimpleMimeType(/* full= */new String(mimeStr, charset));

      EntryInfo info = new EntryInfo(
        /* id= */id,
        /* mimeType= */mimeType,
        /* name= */new String(strBuf, charset),
        /* originalSize= */originalSize);

      ArchiveEntry archEntry = new ArchiveEntry(info, start, end, originalSize);
      entries.add(archEntry);
    }

    return entries;
  }

  /**
   * Reads under the busy lock, so readAsync's loop and direct readers never interleave on the
   * stream.
   */
  public ArchiveChunk readChunk(ReadMode mode) {
    lock();
    try {
      return readNextChunk(mode);
    } finally {
      unlock();
    }
  }

  @SneakyThrows
  private ArchiveChunk readNextChunk(ReadMode mode) {
    // Consumes data left by ReadMode.NOTHING, so the stream sits at the next chunk header.
    if (pendingSkip > 0) {
      skipBytes(pendingSkip);
      pendingSkip = 0;
    }

    if (!readFully(buffer, 8)) {
      return null;
    }

    // size counts the 8 header bytes, so each handler is passed size - 8.
    int type = ByteCodec.toInt(buffer, 0);
    int size = ByteCodec.toInt(buffer, 4);

    switch (type) {
      case ENTRY_START:
        return readEntryStart(size - 8, mode);

      case ENTRY_PART:
        return readEntryPart(size - 8, mode);

      case ENTRY_END:
        return readEntryEnd();

      case TOC_ENTRY:
        // read and skip this.
        skipBytes(size - 8);
        // Each consecutive TOC chunk adds a recursive call before a non-TOC chunk is returned.
        return readNextChunk(mode);

      case LAST_TOC_ENTRY:
        // The final TOC record ends the chunk stream the same way an end of stream does.
        return null;

      default:
        throw new Exception("Invalid chunk type found: " + type);
    }
  }

  /**
   * Loads the chunk's data into a new buffer and attaches it. pendingSkip is cleared because the
   * stream is now past the data; zero-length chunks read nothing.
   */
  public void readChunkData(ArchiveChunk ck) {
    if (ck.getDataLength() == 0) {
      pendingSkip = 0;
      return;
    }

    // create a data buffer.
    byte[] buf = new byte[ck.getDataLength()];
    readFully(buf, ck.getDataLength());
    ck.setData(ck.getDataOffset(), buf, ck.getDataLength());

    pendingSkip = 0;
  }

  /**
   * Moves the stream past the data without keeping it and, if asked, passes the chunk to the sink
   * with a null cancel check.
   */
  public void skipChunk(ArchiveChunk ck, boolean notify) throws IOException, DataFormatException {
    skipBytes(ck.getDataLength());
    pendingSkip = 0;
    if (notify) {
      sink.process(ck, null);
    }
  }

  private void skipBytes(long toskip) throws IOException {
    ReadUtils.skipFully(input, toskip);
  }

  /**
   * Stores the chunk's position in the position field, which chunks built afterwards take as their
   * position, then has the sink process the chunk under the lock.
   */
  public void streamChunk(ArchiveChunk ck) throws DataFormatException {
    lock();
    try {
      position = ck.getPosition();
      sink.process(ck, null);
    } finally {
      unlock();
    }
  }

  /**
   * Blocks until the reader is free, then marks it busy.
   */
  private synchronized void lock() {
    // The lock is not reentrant: a thread that holds busy and calls lock again waits forever, so
    // locked code must call the private helpers, not the public locking methods.
    if (busy) {
      waiters++;
      try {
        while (busy) {
          try {
            // busy is checked again after each wake, because notifyAll wakes every waiter and only
            // one of them may take the lock.
            wait();
          } catch (Throwable t) {
          }
        }
      } finally {
        waiters--;
      }
    }
    busy = true;
  }

  /**
   * Marks the reader free and wakes any waiting threads.
   */
  private synchronized void unlock() {
    busy = false;
    if (waiters > 0) {
      notifyAll();
    }
  }

  /**
   * On success the lock is not released here; ownership passes to the task, and readLoop's finally
   * releases it. It is released here only if startThread throws.
   */
  public void readAsync(ArchiveChunk ck, CancelCheck check, ReadCallback cb) {
    lock();
    try {
      startThread(new ReadTask(this, ck, check, cb));
    } catch (Throwable t) {
      unlock();
      throw t;
    }
  }

  /**
   * Processes the given chunk, loading its data first if it has none. It then reads further chunks
   * in READ mode until a cancel, a chunk marked last, or the end of the stream.
   */
  private void readLoop(ArchiveChunk ck, CancelCheck check) throws DataFormatException {
    // the lock was taken by readAsync and is released here.
    try {
      if (!ck.hasData()) {
        readChunkData(ck);
      }

      sink.process(ck, check);
      while ((ck = readNextChunk(ReadMode.READ)) != null) {
        // Cancellation is checked after a read, so the chunk just read is dropped without being
        // processed.
        if (check.isCancelled()) {
          return;
        }

        sink.process(ck, check);
        if (ck.isLast()) {
          return;
        }
      }
    } finally {
      unlock();
    }
  }

  /**
   * Calls the sink without taking the busy lock.
   */
  public void dispatch(ArchiveChunk ck) {
    // call the sink.
    sink.dispatch(ck);
  }

  @SneakyThrows
  private ArchiveChunk readEntryStart(int size, ReadMode mode) {
    if (crc == null) {
      readFully(buffer, 36); // read first 36 bytes
    } else {
      readFully(buffer, 44); // read first 44 bytes (8 is extra crc long)
    }

    // parse the entry and chunk id's
    long entry = ByteCodec.toLong(buffer, 0);
    long chunk = ByteCodec.toLong(buffer, 8);
    long olsize = ByteCodec.toLong(buffer, 16);
    int mlsize = ByteCodec.toInt(buffer, 24);

    int mimeSize = ByteCodec.toInt(buffer, 28);

    // read name size.
    int nsize = ByteCodec.toInt(buffer, 32);

    long crcval = 0;
    if (crc != null) {
      crcval = ByteCodec.toLong(buffer, 36);
    }

    // A start chunk while an entry is still open means that entry's end chunk never arrived, so
    // reading stops with an error.
    if (currentEntry != null) {
      throw new Exception("Unexpected chunk - expected start of entry - still have entry [" + currentEntry.getId() + "]:" + " found: entry=" + entry + ", chunk=" + chunk);
    }

    byte[] nbuf = new byte[nsize];
    readFully(nbuf, nsize);

    String name = new String(nbuf, charset);

    SimpleMimeType mimeType = null;

    // the data length excludes the header and the name.
    int dlen = (crc == null ? size - 36 : size - 44) - nsize;
    // names ending in '/' are directories.
    if (name.endsWith("/")) {
      mimeType = new SimpleMimeType("//DIRECTORY//");
    }

    // build the chunk objects...
    EntryInfo info = new EntryInfo(entry, mimeType, name, olsize);
    ArchiveChunk ck = new ArchiveChunk(position, info, chunk);

    // Note: if dlen is 0, we do NOT
    // assign the currentEntry.
    ck.setSizes(mlsize, dlen);
    ck.setMimeSize(mimeSize);
    // If a start chunk has no data, that entry never becomes current, so a later part or end chunk
    // for it fails the id checks.
    if (dlen > 0) {
      currentEntry = info;

      switch (mode) {
        case READ:
          readChunkData(ck);
          break;

        case SKIP:
          // skip the data and notify the sink.
          skipChunk(ck, /* notify= */true);
          break;

        case NOTHING:
          // The data stays on the stream, and the next readNextChunk skips it unless readChunkData
          // or skipChunk consumes it first.
          pendingSkip = ck.getDataLength();
          break;
      }

      // In SKIP and NOTHING modes no data is loaded, so the CRC is stored on the chunk rather than
      // checked.
      verifyChunkCrc(ck, crcval);
    }

    return ck;
  }

  /**
   * Fixed header: entry and chunk ids as longs at 0 and 8, ints at 16 and 20, and a CRC long at 24
   * when CRCs are on.
   */
  private ArchiveChunk readEntryPart(int size, ReadMode mode) throws CRCError, IOException, DataFormatException {
    if (crc == null) {
      readFully(buffer, 24); // read first 24 bytes
    } else {
      readFully(buffer, 32); // read first 32 bytes
    }

    // parse the entry and chunk id's
    long entry = ByteCodec.toLong(buffer, 0);
    long chunk = ByteCodec.toLong(buffer, 8);

    int nsize = ByteCodec.toInt(buffer, 16);

    int mimeSize = ByteCodec.toInt(buffer, 20);

    long crcval = 0;
    if (crc != null) {
      crcval = ByteCodec.toLong(buffer, 24);
    }

    // These AssertionErrors are thrown explicitly, so they fire whether or not assertions are
    // enabled.
    if (currentEntry == null) {
      throw new AssertionError("Unexpected chunk: exptected to find first chunk, but " + "found middle chunk for: [" + entry + "," + chunk + "]");
    }

    if (entry != currentEntry.getId()) {
      throw new AssertionError("Unexpected chunk for entry (id=" + currentEntry.getId() + "): found: entry=" + entry + ", chunk=" + chunk);
    }

    // Example without CRCs: a 132-byte chunk arrives as size 124, giving dlen 124 - 24 = 100.
    int dlen = crc == null ? size - 24 : size - 32;

    // build the chunk objects.
    ArchiveChunk ck = new ArchiveChunk(position, currentEntry, chunk);
    ck.setSizes(nsize, dlen);
    ck.setMimeSize(mimeSize);
    switch (mode) {
      case READ:
        readChunkData(ck);
        break;
      case SKIP:
        // skip the data and notify the sink.
        skipChunk(ck, /* notify= */true);
        break;
      case NOTHING:
        pendingSkip = ck.getDataLength();
        break;
    }

    verifyChunkCrc(ck, crcval);

    return ck;
  }

  /**
   * Acts only when the file carries CRCs. It compares a fresh CRC32 over the loaded data with the
   * stored value and throws CRCError on a mismatch; without data it stores the value on the chunk.
   */
  private void verifyChunkCrc(ArchiveChunk ck, long crcval) throws CRCError {
    if (crc != null) {
      if (verifyCrc && ck.hasData()) {
        crc.reset();

        // we read the data, so we compute its crc.
        long crcread = ck.computeCrc(crc);
        if (crcread != crcval) {
          throw new CRCError();
        }
      } else {
        ck.setCrc(crcval);
      }
    }
  }

  /**
   * An end chunk holds only the entry and chunk ids. It is marked last and clears currentEntry, so
   * the next start chunk is accepted.
   */
  private ArchiveChunk readEntryEnd() {

    readFully(buffer, 16); // read first 16 bytes

    // parse the entry and chunk
    long entry = ByteCodec.toLong(buffer, 0);
    long chunk = ByteCodec.toLong(buffer, 8);

    if (currentEntry == null) {
      throw new AssertionError("Unexpected chunk: exptected to find first chunk, but found last chunk for: [" + entry + "," + chunk + "]");
    }

    if (entry != currentEntry.getId()) {
      throw new AssertionError("Unexpected chunk for entry (id=" + currentEntry.getId() + "): found: entry=" + entry + ", chunk=" + chunk);
    }

    // build the chunk objects.
    ArchiveChunk ck = new ArchiveChunk(position, currentEntry, chunk);
    ck.setLast(true);

    // now NOT have an entry.
    currentEntry = null;
    return ck;
  }

  /**
   * The 12-byte header is a long magic value followed by an int version; startOffset is
   * overwritten with that long.
   */
  @SneakyThrows
  private void readHeader() {
    byte header[] = new byte[12];
    readFully(header, 12);
    startOffset = ByteCodec.toLong(header, 0);

    // verify that this is indeed an archive.
    if (startOffset != MAGIC_OFFSET) {
      throw new Exception("Not an archive");
    }
    version = ByteCodec.toInt(header, 8);
  }

  /**
   * The 13-byte block holds the data length as a long at 0, the CRC flag as a byte at 8 and the
   * name length as an int at 9, followed by the name bytes.
   */
  private void readFileHeader(boolean readHeader) {
    if (readHeader) {
      readHeader();
    }

    // first 13 bytes should be header.
    byte header[] = new byte[13];
    readFully(header, 13);
    dataLength = ByteCodec.toLong(header, 0);
    if (ByteCodec.toBoolean(header, 8)) {
      // prepare the crc object
      crc = new CRC32();
    } else {
      crc = null;
    }

    int nameSize = ByteCodec.toInt(header, 9);
    // A name length of zero leaves the name null.
    if (nameSize == 0) {
      name = null;
    } else {
      // read in file name
      byte strBuf[] = new byte[nameSize];
      readFully(strBuf, nameSize);
      name = new String(strBuf, charset);
    }
  }

  /**
   * Loops because read may return fewer bytes than asked. It returns false only when the stream
   * ends before any byte is read, throws when it ends part way, and returns true at once for len
   * 0.
   */
  @SneakyThrows
  private synchronized boolean readFully(byte[] buf, int len) {
    int rc = 0;
    int off = 0;
    int cur = len;
    while (cur > 0) {
      rc = input.read(buf, off, cur);
      if (rc == -1) {
        if (off == 0) {
          return false;
        }
        throw new Exception("Unexpected end of stream");
      }
      off += rc;
      cur -= rc;
    }
    return true;
  }

  // Reuses an idle reader thread if there is one, otherwise starts a new one.
  private synchronized void startThread(Runnable task) {
    if (idleThreads == null || idleThreads.isEmpty()) {
      ReaderThread thr = new ReaderThread(this, task);
      threads = ListUtils.appendElement(threads, thr);
      // Only new threads raise threadCount; threadFinished lowers it, and a reused thread does not
      // count again.
      new Thread(/* r= */thr, /* name= */"Archive Reader").start();
      ++threadCount;
    } else {
      ReaderThread thr = (ReaderThread) idleThreads.pop();
      thr.assign(task);
    }
  }

  /**
   * Puts the thread on the idle stack for reuse by startThread, unless close has already cleared
   * threads.
   */
  public synchronized void releaseThread(ReaderThread thr) {
    if (threads == null) {
      return;
    }
    if (idleThreads == null) {
      idleThreads = new Stack();
    }
    idleThreads.add(thr);
  }

  /**
   * notifyAll wakes close, which waits for threadCount to reach zero.
   */
  public synchronized void threadFinished(ReaderThread thr) {
    --threadCount;
    if (threads != null) {
      threads.remove(thr);
    }
    notifyAll();
  }

  /**
   * Clears pendingSkip and currentEntry, which described the old position, so the next chunk read
   * must be an entry start or a non-entry chunk.
   */
  public void seek(long pos) throws IOException {
    lock();
    try {
      input.seek(pos);
      pendingSkip = 0;
      currentEntry = null;
    } finally {
      unlock();
    }
  }

  /**
   * Static entry point to the private readLoop; the caller must already hold the busy lock, as
   * readAsync arranges.
   */
  public static void runReadLoop(ArchiveReader reader, ArchiveChunk ck, CancelCheck check) throws DataFormatException {
    reader.readLoop(ck, check);
  }

}
