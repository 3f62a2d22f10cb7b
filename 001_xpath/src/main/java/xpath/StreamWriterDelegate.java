/*
 * Supplies an entry's content as request input by passing the output stream and copy monitor
 * straight to the ConsumeContext it was built with.
 */
package xpath;

import arc.archive.ArchiveXmlOutput;
import arc.file.matching.FileSystemCompiler;
import arc.mf.client.ServerClient;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

class StreamWriterDelegate extends SourceWriter {
   final ConsumeContext context;
   final TaskTracker owner;

   StreamWriterDelegate(TaskTracker owner, String name, String mime, String string, long size, String url, ConsumeContext context) throws IOException {
      super(name, mime, string, size, url);
      this.owner = owner;
      this.context = context;
   }

   /**
    * Any read or copy failure from the context propagates unchanged to the request that pulls this
    * input.
    */
   @Override
   protected void writeTo(OutputStream stream, CopyMonitor monitor) throws ArchiveXmlOutput.ExInvalidType, FileSystemCompiler.ExTerminated, ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException {
      context.write(stream,
                    monitor);
   }
}
