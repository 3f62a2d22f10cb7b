/*
 * Content that can write itself to an OutputStream while honouring a CopyMonitor, report its
 * length and release its resources. getOptionalLength returns a boxed Long, so implementations can
 * answer null, as SeekableSourceAdapter does on error.
 */
package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

public abstract interface WritableSource
{
  public abstract void writeTo( OutputStream paramOutputStream, CopyMonitor paramCopyMonitor )
    throws ArchiveXmlOutput.ExInvalidType, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException;

  public abstract long getLength();

  public abstract void release()
    throws DimeRecord.ExInvalidDIMEFormat, IOException;

  public abstract Long getOptionalLength();
}
