/*
 * Turns each compiled entry into a server request, runs it, and reports progress to local Task
 * timers and to an optional named server task. handleFile begins the named task and stores its id,
 * handleRange reports counts during the run, and flush ends the task; both send nothing while
 * taskId is -1. In-flight requests sit in activeConsumptions under the object lock so terminate
 * can discard them and block new ones.
 */
package xpath;

import app.core.ServerConnection;
import arc.xml.XmlStringWriter;

import arc.exception.TransientFailure;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.utils.Task;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

class TaskTracker implements ConsumeHandler, FileHandler {
   private ServerConnection session;
   ImportSettings settings;
   private LinkedList activeConsumptions = new LinkedList();
   private boolean terminated;
   /**
    * -1 means the byte total is unknown and is left out of the begin request.
    */
   private long totalBytes = -1;
   private long unitCount = 0;
   private long skippedCount = 0;
   /**
    * -1 until server.task.named.begin returns an id; all later task reporting depends on it.
    */
   private long taskId = -1;
   /**
    * Filled by ByteCounterFilter during handleFile's count.
    */
   long bytesRead = 0;
   private long unitsOfWork = 0;
   /**
    * Byte total at the last report; the difference to unitsOfWork is what the next report sends.
    */
   private long unitsAtLastReport = 0;
   private long lastReportTime = 0;
   private long bytesTotal = 0;
   private long skippedTotal = 0;

   public TaskTracker(final ServerConnection session, final ImportSettings settings) {
      this.session = session;
      this.settings = settings;
   }

   /**
    * Failures from discard are ignored so every registered request gets its discard call; the list
    * is not cleared here, processEntry's unregister removes each one.
    */
   @Override
   public synchronized void terminate() {
      terminated = true;

      Iterator i = activeConsumptions.iterator();

      while(i.hasNext()) {
         ServiceRequest consumption = (ServiceRequest)i.next();

         try {
            consumption.discard();
         } catch(Throwable t) {
         }
      }
   }

   /**
    * Sharing the lock with terminate means a request either registers before terminate runs and is
    * discarded, or fails here afterwards; the checked exception escapes through sneakyThrow.
    */
   private synchronized void register(ServiceRequest consumption) {
      try {
         if(terminated)
            throw new Exception("Consumption has been terminated");

         activeConsumptions.add(consumption);
      } catch(Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private synchronized void unregister(ServiceRequest consumption) {
      activeConsumptions.remove(consumption);
   }

   @Override
   public synchronized void handleFile(File file) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
      // The count goes through ByteCounterFilter, which adds to bytesRead in quiet mode.
      if(settings.isDeleteSource())
         totalBytes = FileUtils.countRejected(file,
                                              new ByteCounterFilter(this));
      else
         totalBytes = -1;

      if(settings.getAction() != null) {
         XmlStringWriter w = new XmlStringWriter();

         w.writeTextElement("name", settings.getAction());

         if(totalBytes != -1)
            w.writeLongElement("nb", totalBytes);

         // The begin request always starts the skipped units at 0; the bytes units appear only in
         // quiet mode, using bytesRead from the count above.
         if(settings.isQuiet())
            w.writeAttributedTextElement("units-of-work", new String[] { "nb", Long.toString(bytesRead) }, "bytes");

         w.writeAttributedTextElement("units-of-work", new String[] { "nb", Long.toString(0) }, "skipped");

         w.writeLongElement("remove-after", settings.getMaxBytes());

         ServiceRequest request = new ServiceRequest(session, "server.task.named.begin", w.toXmlString(), 0);

         try {
            // Released in finally; if the call throws, taskId stays -1 and the exception leaves
            // handleFile.
            taskId = request.execute().getLong("task");
         } finally {
            request.release();
         }
      }
   }

   @Override
   public synchronized void flush() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
      // Sends whatever units and skips are still buffered; unlike handleRange, failures here
      // propagate.
      if(taskId != -1) {
         XmlStringWriter w = new XmlStringWriter();

         w.writeLongElement("id", taskId);
         w.writeLongElement("nb", unitCount);

         if(settings.isQuiet())
            w.writeAttributedTextElement("units-of-work", new String[] { "nb", Long.toString(unitsOfWork - unitsAtLastReport) }, "bytes");

         if(skippedCount > 0)
            w.writeAttributedTextElement("units-of-work", new String[] { "nb", Long.toString(skippedCount) }, "skipped");

         ServiceRequest request = new ServiceRequest(session, "server.task.named.end", w.toXmlString(), 0);

         try {
            request.execute();
         } finally {
            request.release();
         }
      }
   }

   @Override
   public synchronized void handleRange(long units, long skipped, long bytes) throws ServerClient.ExNotConnected, IOException {
      if(units > 0)
         Task.recordCurrentCount(units);

      if(bytes > 0) {
         bytesTotal += bytes;
         Task.recordCurrentTimer("bytes",
                                 bytesTotal);
      }

      if(skipped > 0) {
         skippedTotal += skipped;

         Task.recordCurrentTimer("skipped", skippedTotal);
      }

      if(taskId != -1) {
         unitCount += units;
         skippedCount += skipped;

         if(units > 0) {
            // Example with bufferSize 100: calls with 60 then 50 units send nothing first, then
            // one report with nb 110, after which both counters restart at 0.
            if(unitCount >= settings.getBufferSize()) {
               XmlStringWriter w = new XmlStringWriter();

               w.writeLongElement("id", taskId);
               w.writeLongElement("nb", unitCount);

               if(skippedCount > 0)
                  w.writeAttributedTextElement("units-of-work", new String[] { "nb", Long.toString(skippedCount) }, "skipped");

               ServiceRequest request = new ServiceRequest(session, "server.task.named.complete", w.toXmlString(), 0);

               try {
                  // Report failures are swallowed so progress reporting never stops the import,
                  // and the counters reset even when the report failed.
                  request.execute();
               } catch(Throwable t) {
               } finally {
                  request.release();
               }

               unitCount = 0;
               skippedCount = 0;
            }
         } else if(settings.isQuiet() && bytes > 0) {
            unitsOfWork += bytes;

            // Byte progress goes to the server at most once a second.
            if(java.util.Calendar.getInstance().getTimeInMillis() - lastReportTime > 1000) {
               XmlStringWriter w = new XmlStringWriter();

               w.writeLongElement("id", taskId);
               w.writeAttributedTextElement("units-of-work", new String[] { "nb", Long.toString(unitsOfWork - unitsAtLastReport) }, "bytes");

               ServiceRequest request = new ServiceRequest(session, "server.task.named.complete", w.toXmlString(), 0);

               try {
                  request.execute();
               } catch(Throwable t) {
               } finally {
                  request.release();
               }

               // Since lastReportTime starts at 0 the first qualifying call reports at once;
               // timestamp and baseline move after each attempt, failed or not.
               lastReportTime = java.util.Calendar.getInstance().getTimeInMillis();
               unitsAtLastReport = unitsOfWork;
            }
         }
      }
   }

   /**
    * With no template, collections and entries of known size (0 or more) are imported as assets
    * and other entries become namespace creation if allowed; templated entries go to
    * ServiceBuilder. Returns false when nothing is run, such as for an existing namespace.
    */
   @Override
   public boolean processEntry(Construct construct, String path, ConsumeOptions options, ConsumeContext context) throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException {
      boolean append = true;

      ServiceTemplate template = construct.getTemplate();
      ServiceRequest request;

      if(template == null) {
         if(construct.isCollection() || options.getSize() >= 0) {
            // With a collection path configured, only the part after the last "/" of the entry
            // path is used.
            String assetPath = settings.hasCollectionPath() ? StringUtils.afterLastDelimiter(path, "/") : path;

            request = AssetImporter.importAsset(session, construct, settings, assetPath, options);

            if(construct.isFinal() || !construct.isEnabled())
               append = false;
         } else {
            if(!construct.allowsCreate())
               return false;

            request = NamespaceCreator.create(session, settings, path);
            append = false;
         }
      } else
         request = ServiceBuilder.createService(session, construct, settings, template, path, options);

      if(request == null)
         return false;

      try {
         // Content streams from the ConsumeContext through StreamWriterDelegate with the entry's
         // name and size.
         if(append)
            request.addInput(new StreamWriterDelegate(this, options.getName(), null, null, options.getSize(), null, context));

         // Registered only around execute so terminate can discard it; unregister runs in the
         // inner finally and release in the outer one, so both happen on failure.
         register(request);

         try {
            request.execute();

            if(construct.reportsCounts())
               construct.addTotals(context.getUnits(), context.getSize());
         } finally {
            unregister(request);
         }
      } finally {
         request.release();
      }

      return true;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
