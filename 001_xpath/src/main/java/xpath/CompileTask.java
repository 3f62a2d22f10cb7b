/*
 * Runs one compile pass of a FileSystemCompiler against a server session and returns how many
 * entries it handled. compile picks the consumer (a CountingConsumer when in memory, otherwise a
 * TaskTracker, optionally wrapped for logging), may create a target collection first, then calls
 * compileWith, drains the compiler, and removes that collection again if nothing was processed.
 * abort works on the consumer that compile stored, so compile must have been entered first. The
 * listener callbacks only bump two counters.
 */
package xpath;

import app.core.ServerConnection;
import arc.xml.XmlStringWriter;

import arc.file.matching.ConstructMetadata;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.utils.Task;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class CompileTask implements ConsumeListener {
   private FileSystemCompiler compiler;
   private ConsumeHandler consumer;
   private ImportSettings settings;
   private FileArgs options;
   private boolean inMemory;
   private boolean isLogging;
   private PrintStream logStream;
   private long itemCount;
   private long completedCount;

   public CompileTask(final FileSystemCompiler compiler, final ImportSettings settings) {
      this(compiler,
           settings,
           null);
   }

   public CompileTask(final FileSystemCompiler compiler, final ImportSettings settings, final FileArgs options) {
      this.compiler = compiler;
      this.settings = settings;
      this.options = options;
      this.inMemory = false;
      this.isLogging = false;
      this.logStream = null;
      this.itemCount = 0;
      this.completedCount = 0;
   }

   public boolean isInMemory() {
      return inMemory;
   }

   public boolean isLogging() {
      return isLogging;
   }

   public Long compile(ServerConnection session) throws ConstructMetadata.ConstructMetadataException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
      boolean created = false;
      CountingConsumer countingConsumer = null;
      FileHandler realConsumer = null;
      ConsumeHandler consumer;
      if(isInMemory()) {
         countingConsumer = new CountingConsumer();
         consumer = countingConsumer;
      } else {
         consumer = new TaskTracker(session,
                                    settings);
         realConsumer = (FileHandler)consumer;
      }

      if(isLogging())
         consumer = new LoggingConsumer(logStream, consumer);

      this.compiler.addListener(new SessionBackedService(session));
      // realConsumer stays null in the in-memory case, so the compiler then gets no archive
      // session.
      this.compiler.setArchiveSession(realConsumer);
      // Kept in the field so abort can terminate the same consumer.
      this.consumer = consumer;

      // A collection asset is created only when no asset id is set yet (-1) and create is on; the
      // new id is written back into the shared settings object.
      if(settings.getAssetId() == -1 && settings.isCreate()) {
         XmlStringWriter w = new XmlStringWriter();

         // Example: with no namespace and an empty collection path, the namespace element gets
         // "/".
         String defaultNamespace = settings.getNamespace() == null ? "/" : settings.getNamespace();
         String collectionPath = settings.getCollectionPath();

         if(StringUtils2.isEmpty(collectionPath))
            collectionPath = defaultNamespace;

         w.writeBooleanElement("collection", true);
         w.writeAttributedTextElement("namespace",
                                      new String[] { "create", "false" },
                                      collectionPath);

         if(!StringUtils2.isEmpty(settings.getName()))
            w.writeTextElement("name", settings.getName());

         ServiceRequest request = new ServiceRequest(session, "asset.create", w.toXmlString(), 0);

         try {
            XmlDoc.Element result = request.execute();
            settings.setAssetId(result.getLong("id"));
            created = true;
         } finally {
            // Released in finally so the request is freed even when asset.create fails and the
            // exception propagates.
            request.release();
         }
      }

      compileWith(compiler, consumer, settings, options);
      // Draining happens on the normal path only; an exception from compileWith skips both the
      // drain and the cleanup below.
      closeCompiler();

      if(countingConsumer != null)
         return countingConsumer.getCount();
      else {
         // Remove the collection created above when nothing was compiled into it.
         if(compiler.getProcessedCount() == 0 && created) {
            XmlStringWriter w = new XmlStringWriter();

            w.writeLongElement("id", settings.getAssetId());

            ServiceRequest request = new ServiceRequest(session, "asset.destroy", w.toXmlString(), 0);

            try {
               request.execute();
            } finally {
               request.release();
            }
         }

         // Returned even when the empty collection was just destroyed, in which case it is 0.
         return compiler.getProcessedCount();
      }
   }

   /**
    * Opens a timed task section with named "bytes" and "skipped" entries that
    * TaskTracker.handleRange updates, then compiles either the compiler's own input (args null) or
    * the given FileArgs.
    */
   protected void compileWith(FileSystemCompiler compiler, ConsumeHandler consumer, ImportSettings settings, FileArgs args) throws ConstructMetadata.ConstructMetadataException, ServerClient.ExNotConnected, IOException {
      List list = new ArrayList();

      list.add(new NamedRevision("bytes", -1));
      list.add(new NamedRevision("skipped", 0));

      Task.beginTimedSection(null,
                             -1,
                             list);
      try {
         if(args == null)
            compiler.compile(consumer,
                             settings.isRecursive(),
                             settings.isIgnoreErrors());
         else
            compiler.compileWith(args,
                                 consumer,
                                 settings.isRecursive(),
                                 settings.isIgnoreErrors());
      }
         finally {
         // Closed in finally so the section never stays open after a failed compile.
         Task.endTimedSection();
      }
   }

   private void closeCompiler() {
      compiler.drain();
   }

   /**
    * Stops the compiler, lets the consumer discard in-flight requests, then drains; any failure
    * while draining is swallowed so abort does not throw from that step.
    */
   public void abort() {
      compiler.stop();
      consumer.terminate();

      try {
         compiler.drain();
      } catch(Throwable t) {
      }
   }

   @Override
   public void onStart(Construct c, String path, long start) {}

   @Override
   public void onFinish(Construct c, String path, long start) {}

   @Override
   public void onSkip(Construct c, String path, long start) {}

   @Override
   public void onRetry(Construct c, String path, long start) {
      completedCount++;
   }

   @Override
   public void reportBytes(long bytes) {}

   /**
    * Counts every entry the compiler reports as begun.
    */
   @Override
   public void onBegin(Construct c, String path) {
      itemCount++;
   }

   @Override
   public void onProgress(Construct c, String path, long bytes) {}

   @Override
   public void onFailure(Construct c, String path, Throwable t) {}

   @Override
   public void onEnd(Construct c, String path) {}
}
