/*
 * An attachment whose bytes come from an EntrySource at the moment the request is sent, rather
 * than from a stored buffer. TaskTrackingSink.process builds one for each matched file whose
 * content is uploaded with its save request, passing the size taken from the file's Collector.
 */
package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.file.matching.FileSystemCompiler;
import arc.mf.client.ServerClient;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

class ContentEntry extends StreamAttachment
{
    ContentEntry(TaskTrackingSink owner, String name, String csType, String cs, long size, String partName, EntrySource contentWriter) throws IOException
    {
        super(name, csType, cs, size, partName);
        this.owner = owner;
        this.contentWriter = contentWriter;
    }

    @Override
    protected void writeTo(OutputStream out, CopyMonitor monitor) throws ArchiveXmlOutput.ExInvalidType, FileSystemCompiler.ExTerminated,
            ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException
    {
        // Streams the content straight into the request output, with the monitor supplied by the
        // caller.
        contentWriter.writeTo(out, monitor);
    }

    final EntrySource contentWriter;
    final TaskTrackingSink owner;
}
