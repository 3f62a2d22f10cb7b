/*
 * Matches a file tree against a stack of nested profiles: compileLoop pulls entries from a
 * FileCursor, asks the current profile for a MatchCondition and lets that condition process the
 * entry, while processFile, compileFiles and compileFileList turn a matched file or file list into
 * work for the Options handler. Plain files go one at a time through compileSingleFile with a
 * FileEntryHandler, once their modification time has settled. Archive constructs bundle a whole
 * list into one entry written through a FileListWriter. With more than one thread, per-file and
 * archive steps are submitted to a shared Processor pool, and a per-thread nesting counter makes
 * only the outermost processFile open the FileSink and, after joining the pool, finish it.
 * Transient failures are retried every ten seconds until a day has passed since the first attempt,
 * cancellation surfaces as ExTerminated, and each stage is reported to registered
 * CompileListeners.
 */
package arc.file.matching;

import arc.xml.XmlDoc;

import app.core.Clock;
import arc.archive.ArchiveXmlOutput;
import app.core.FileCursor;
import app.core.FileCompileAction;
import app.core.FileEntryHandler;
import app.core.FileListWriter;
import app.core.FileProfile;
import app.core.FileSink;
import app.core.FileUtils;
import xpath.ArrayUtils;
import app.core.ArchiveDirectory;
import app.core.ArchiveWriter;
import app.core.CompileListener;
import app.core.Collector;
import app.core.FileLengthProbe;
import app.core.FileSource2;
import app.core.InputProgressListener;
import app.core.ListJoiner;
import app.core.MatchCondition;
import app.core.OutputProgressListener;
import app.core.Options;
import app.core.Processor;
import app.core.ProfileCompileAction;
import app.core.ProgressInputStream;
import app.core.ProgressOutputStream;
import app.core.SingleFileIterator;
import app.core.TransformerCache;
import app.core.TransformerSource;
import app.core.WorkerFactory;
import arc.exception.TransientFailure;
import arc.exception.TransientIOFailure;
import arc.file.matching.ConstructMetadata.ConstructMetadataException;
import arc.message.DimeRecord.ExInvalidDIMEFormat;
import arc.mf.client.ServerClient.ExAuthenticationFailure;
import arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient.ExLoginIdentityFailure;
import arc.mf.client.ServerClient.ExNoLicence;
import arc.mf.client.ServerClient.ExNotAuthorized;
import arc.mf.client.ServerClient.ExNotConnected;
import arc.mf.client.ServerClient.ExOutputMismatch;
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.utils.Task;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDocMaker.ExNoRootNode;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

// Walks a directory tree and hands the files matched by the constructs of the
// current profile on to the given options.

public class FileSystemCompiler
{
   /**
    * Absolute Unix path of rootDir's parent with any trailing slash removed, or null when rootDir
    * or its parent is null; relativize and relativeParent strip this prefix, so namespaces keep
    * the root directory's own name (root /data/in gives "/data", and /data/in/a.txt becomes
    * "in/a.txt").
    */
   private String                  rootPath;
   private File                    rootDir;
   /**
    * Always the top of profileStack; pushProfile and popProfile keep the two in step.
    */
   private FileProfile             currentProfile;
   /**
    * Bottom element is the copy made in the constructor; profile and construct lookups search from
    * the top down to it.
    */
   private Stack                   profileStack;
   /**
    * Counts entries seen by compileLoop and is used only to space out the abort check.
    */
   private long                    visitCount;
   /**
    * Incremented only through the synchronized countProcessed, which pool workers may also reach.
    */
   private long                    processedCount;
   private long                    totalCount;
   /**
    * Read and written only through synchronized methods, so a cancel from another thread is seen
    * by pool workers.
    */
   private boolean                 cancelled;
   private List                    listeners;
   /**
    * Set to true by the constructor; while true, addToArchive passes over missing or unreadable
    * entries instead of writing them.
    */
   private boolean                 skipUnreadable;
   /**
    * 24 hours in milliseconds; once a transient failure occurs later than this after the first
    * attempt, the failure is rethrown instead of retried.
    */
   private long                    retryWindow;
   /**
    * A file counts as settled once its last modification is at least this old, 30,000 ms by
    * default; zero turns waiting off.
    */
   private long                    settleTime;
   /**
    * Upper bound on any single settle wait, 600,000 ms by default; zero also turns waiting off.
    */
   private long                    maxWaitTime;
   private boolean                 paused;
   private int                     poolSize = 1;
   /**
    * Created only when the constructor receives more than one thread; while null, every per-file
    * and archive step runs on the calling thread.
    */
   private Processor                 taskPool;
   /**
    * Receives the file being processed, progress counts and a final finish; when null, beginFile
    * and finishFile do nothing and progress calls are skipped.
    */
   private FileSink                callback;

   // per-thread nesting depth of beginFile/finishFile; only the outermost call
   // opens and finishes the sink
   private static ThreadLocal      nestingDepth = new ThreadLocal ();

   public FileSystemCompiler (File rootDir, FileProfile profile, int nThreads)
   {
      profileStack = new Stack ();
      currentProfile = null;
      // The stack base is profile.copy() rather than the caller's instance, and pushProfile also
      // makes it the current profile.
      this.pushProfile (profile.copy());
      this.settleTime = (long)30*1000;
      this.maxWaitTime = (long)10*60*1000;
      this.rootDir = rootDir;
      if (rootDir != null) {
         // A root with no parent leaves rootPath null, which makes relativize return paths
         // unchanged and relativeParent return them whole.
         this.rootPath = rootDir.getParentFile() == null ? null
            : app.core.FileUtils.absoluteUnixPath (rootDir.getParentFile());
      }
      // Strips a trailing slash, as a filesystem-root parent may have, so the +1 in relativize
      // skips exactly one separator.
      if (rootPath != null && rootPath.endsWith ("/")) {
         rootPath = rootPath.substring (0, rootPath.length()-1);
      }
      visitCount = 0;
      processedCount = 0;
      totalCount = 0;
      cancelled = false;
      listeners = null;
      skipUnreadable = true;
      retryWindow = (long)24*60*60*1000;
      paused = false;
      poolSize = nThreads;
      // A thread count of 0 or 1 leaves taskPool null and keeps all work synchronous.
      if (poolSize > 1) {
         // The WorkerFactory is given this compiler so pooled actions can call back into it.
         taskPool = new Processor ("FCP", poolSize, new WorkerFactory (this));
      }
   }

   public File getRootDir()
   {
      return this.rootDir;
   }

   public FileSink getCallback()
   {
      return this.callback;
   }

   public void setCallback (FileSink callback)
   {
      this.callback = callback;
   }

   public void installHandler (TransformerSource inputSource)
   {
      // A static call, so the transformer source applies beyond this instance.
      TransformerCache.init (inputSource);
   }

   public void addListener (CompileListener listener)
   {
      // The listener list is created lazily; each fire method returns at once while it is still
      // null and otherwise calls listeners in the order they were added.
      if (listeners == null) {
         listeners = new Vector ();
      }
      listeners.add (listener);
   }

   /**
    * Sends reportEnd; used when a found file is rejected by its construct or declined by the
    * handler.
    */
   private synchronized void fireFileDone (MatchCondition match, String key,
      long fileSize)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportEnd (match, key, fileSize);
      }
   }

   /**
    * Sends reportSkip; addToArchive calls it just before writing each entry, and fireFileFoundOn
    * forwards to it.
    */
   private void fireFileProcessed (MatchCondition match, String key,
      long fileSize)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportSkip (match, key, fileSize);
      }
   }

   /**
    * Sends reportWaiting once per second while a file is waited on to settle.
    */
   private void fireFileWaiting (MatchCondition match, String key,
      long fileSize)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportWaiting (match, key, fileSize);
      }
   }

   /**
    * Sends reportMatch for every non-directory file in compileFileOnce before the construct's own
    * test, and through fireFileSkippedOn.
    */
   private void fireFileFound (MatchCondition match, String key,
      long fileSize)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportMatch (match, key, fileSize);
      }
   }

   /**
    * Sends reportRuleStart; addToArchive uses it for an entry it passes over as missing or
    * unreadable.
    */
   private void fireFileStarted (MatchCondition match, String path)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportRuleStart (match, path);
      }
   }

   /**
    * Sends reportFile once an entry is written to an archive or a handled file is counted as
    * processed.
    */
   private synchronized void fireFileCompleted (MatchCondition match, String path,
      long fileSize)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportFile (match, path, fileSize);
      }
   }

   /**
    * Sends reportProgress with a running byte figure supplied through fireProgressOn.
    */
   private void fireProgress (long totalDigestSize)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportProgress (totalDigestSize);
      }
   }

   // invoked when a file is counted as done, whether directly by the main loop
   // or indirectly by a thread pool, hence synchronized.
   private synchronized void countProcessed()
   {
      // Unsynchronized increments from several pool threads could lose counts, so every increment
      // goes through this method.
      processedCount++;
   }

   /**
    * Sends reportError before each ten-second retry pause.
    */
   private void fireFailure (MatchCondition match, String path,
      Throwable cause)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportError (match, path, cause);
      }
   }

   /**
    * Sends reportRuleEnd after a retry pause, just before the next attempt.
    */
   private void fireRetryEnd (MatchCondition match, String path)
   {
      if (listeners == null)
         return;
      int count = listeners.size();
      for (int i=0; i<count; i++) {
         CompileListener l = (CompileListener)listeners.get (i);
         l.reportRuleEnd (match, path);
      }
   }

   public boolean isSkipUnreadable()
   {
      return this.skipUnreadable;
   }

   public long getProcessedCount()
   {
      return this.processedCount;
   }

   private synchronized void markCancelled()
   {
      this.cancelled = true;
   }

   public void cancel()
   {
      // Sets the flag before stopping the pool; running loops notice it at their next isCancelled
      // check and throw ExTerminated.
      this.markCancelled();
      if (this.taskPool != null) {
         this.taskPool.stopAll();
      }
   }

   public synchronized boolean isCancelled()
   {
      return this.cancelled;
   }

   @SneakyThrows
   public void enterProfile (String profileName)
   {
      // Searches from the top of the stack down, so a profile nested in the current one wins over
      // one of the same name further out.
      FileProfile resolved = this.findProfile (profileName, profileStack.size()-1);
      if (resolved == null) {
         // SneakyThrows lets this checked Exception leave a method that declares none.
         throw new Exception ("Profile not found: "+profileName);
      }
      // The found profile stays current until popProfile is called.
      this.pushProfile (resolved);
   }

   // resolves a nested profile, searching from a specific stack level downwards
   private FileProfile findProfile (String profileName, int stackLevel)
   {
      // Example: with stack [A, B, C], C is asked first, then B, then A; the first non-null answer
      // wins, and null comes back only after A fails.
      FileProfile profile = (FileProfile) profileStack.get (stackLevel);
      FileProfile findChild = profile.findProfile (profileName);
      if (findChild != null) {
         return findChild;
      }
      if (stackLevel == 0) {
         return null;
      }
      else {
         return this.findProfile (profileName, stackLevel-1);
      }
   }

   private void pushProfile (FileProfile profile)
   {
      profileStack.push (profile);
      this.currentProfile = profile;
   }

   public void popProfile()
   {
      // Calls must pair with an earlier push; popping the base profile leaves an empty stack, and
      // peek then throws EmptyStackException.
      profileStack.pop();
      this.currentProfile = (FileProfile)profileStack.peek();
   }

   // number of levels between the root directory and dir, or -1 if dir is
   // not below the root
   public int depthOf (File dir)
   {
      // Compares with File.equals, which matches path names rather than resolving them. Example:
      // root /r and dir /r/a/b give 2, /r itself gives 0, and /x climbs to a null parent and gives
      // -1.
      File target = dir;
      int result = 0;
      while (!target.equals (this.rootDir)) {
         target = target.getParentFile();
         if (target == null) {
            return -1;
         }
         result++;
      }
      return result;
   }

   @SneakyThrows
   public MatchCondition getConstruct (String constructName)
   {
      // Uses the same top-down search as enterProfile, so nearer profiles shadow constructs of the
      // same name further out.
      MatchCondition resolved = this.findConstruct (constructName, profileStack.size()-1);
      if (resolved == null) {
         throw new Exception ("Construct not found: "+constructName);
      }
      return resolved;
   }

   private MatchCondition findConstruct (String constructName, int stackLevel)
   {
      // Each level asks its own profile; recursion stops at level 0 with null.
      FileProfile profile = (FileProfile) profileStack.get (stackLevel);
      MatchCondition findChild = profile.findConstruct (constructName);
      if (findChild != null) {
         return findChild;
      }
      if (stackLevel == 0) {
         return null;
      }
      else {
         return this.findConstruct (constructName, stackLevel-1);
      }
   }

   // visit the root directory.
   public boolean compile (Options context, boolean waitStable,
      boolean force)
      throws ConstructMetadataException, ExTerminated, ExInvalidDIMEFormat,
      ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain,
      ExAuthenticationFailureLocked,
      ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
      ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
      ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
      ExNoRootNode, ExSyntaxError, ExInvalid, IOException,
      InterruptedException
   {
      // SingleFileIterator serves as the cursor starting at rootDir; the profile stack is not
      // popped afterwards.
      return this.compile (new SingleFileIterator (this.rootDir), context, waitStable, force);
   }

   public boolean compile (FileCursor walker, Options context, boolean waitStable,
      boolean force)
      throws ConstructMetadataException, ExTerminated, ExInvalidDIMEFormat,
      ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain,
      ExAuthenticationFailureLocked,
      ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
      ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
      ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
      ExNoRootNode, ExSyntaxError, ExInvalid, IOException,
      InterruptedException
   {
      // Passes popProfile as false, so the profile stack is left as it is.
      return this.compileLoop (walker, context, waitStable, force, false);
   }

   public boolean compileLoop (FileCursor walker, Options context, boolean waitStable,
      boolean force, boolean popProfile)
      throws ConstructMetadataException, ExTerminated, ExInvalidDIMEFormat,
      ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain,
      ExAuthenticationFailureLocked,
      ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
      ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
      ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
      ExNoRootNode, ExSyntaxError, ExInvalid, IOException,
      InterruptedException
   {
      // Returns false as soon as any construct's process reports failure, leaving later entries
      // unvisited; otherwise runs until the cursor is exhausted and returns true.
      while (walker.hasNext()) {
         boolean success;
         this.visitCount++;
         // Only visits 10, 20, 30 and so on call Task.checkCurrentAbort, limiting the abort check
         // to one per ten entries.
         if (this.visitCount % 10 == 0) {
            Task.checkCurrentAbort();
         }
         MatchCondition match = this.currentProfile.match (this, walker);
         if (match == null) {
            // Entries that no construct in the current profile matches go to walker.skip() instead
            // of being processed.
            walker.skip();
         }
         else {
            success = match.process (this, walker, context, waitStable,
               force);
            if (!success) {
               return false;
            }
         }
         // When popProfile is true, the profile pushed for this walk is popped after the first
         // entry and the flag cleared, so later entries are matched with the outer profile.
         if (popProfile) {
            this.popProfile();
            popProfile = false;
         }
      }
      return true;
   }

   private String relativize (String fullPath)
   {
      // Expects fullPath to be rootPath or to lie beneath it; a path shorter than rootPath plus
      // one character makes substring throw.
      if (rootPath == null) {
         return fullPath;
      }
      // The root's parent itself maps to its last segment, for example "/data" to "data".
      if (fullPath.equals (rootPath)) {
         int rootIndex = fullPath.lastIndexOf ("/");
         if (rootIndex == -1)
            return fullPath;
         return fullPath.substring (rootIndex+1);
      }
      // Example: rootPath "/data" and "/data/in/a.txt" give "in/a.txt".
      return fullPath.substring (rootPath.length()+1);
   }

   private String relativeParent (String fullPath)
   {
      if (rootPath == null) {
         return fullPath;
      }
      // Example with rootPath "/data": "/data/in/sub/a" gives "in/sub", "/data/in" has "/data" as
      // parent and gives null, and "/data" itself is too short and gives null.
      if (fullPath.length() <= rootPath.length()) {
         return null;
      }
      int rootIndex = fullPath.lastIndexOf ("/");
      if (rootIndex == -1)
         return null;
      String parent = (String)fullPath.substring (0, rootIndex);
      if (parent.equals (rootPath)) {
         return null;
      }
      return parent.substring (rootPath.length()+1);
   }

   // the outermost call on this thread passes the file to the sink; nested
   // calls only increase the depth. On failure the sink is finished and the
   // error rethrown.
   private void beginFile (File file)
   {
      // A null sink turns off the whole begin/finish protocol.
      if (this.callback == null) {
         return;
      }
      Integer depth = (Integer)nestingDepth.get();
      // Already inside a file on this thread, so only the depth rises, and the matching finishFile
      // will only lower it.
      if (depth != null) {
         nestingDepth.set (depth.intValue()+1);
         return;
      }
      // The depth is set before accept so that a failing accept still leaves depth 1 for
      // finishFile to unwind.
      nestingDepth.set (1);
      try {
         this.callback.accept (file.getAbsoluteFile());
      }
      catch (Throwable t) {
         // finishFile finishes the sink, clears the depth and rethrows t to the caller of
         // beginFile.
         finishFile (t);
      }
   }

   // the outermost call waits for queued work and finishes the sink;
   // rethrows abnormalExit if given.
   @SneakyThrows
   private void finishFile (Throwable abnormalExit)
   {
      if (this.callback == null) {
         return;
      }
      Integer depth = (Integer)nestingDepth.get();
      // Null means beginFile never opened a file on this thread, so there is nothing to finish.
      if (depth == null) {
         return;
      }
      if (depth.intValue() > 1) {
         nestingDepth.set (depth.intValue() - 1);
         return;
      }
      try {
         if (this.taskPool != null) {
            // Waits for all pooled work queued on behalf of this file before the sink is told it
            // is finished.
            this.taskPool.join();
         }
         this.callback.finish();
      }
      catch (Throwable t) {
         // When the work itself already failed, an error from join or finish is dropped so that
         // the original failure is the one rethrown.
         if (abnormalExit == null) {
            throw t;
         }
      }
      finally {
         // Removing the value, not setting it to 0, makes the next beginFile on this thread act as
         // outermost again.
         nestingDepth.remove();
      }
      if (abnormalExit != null) {
         throw abnormalExit;
      }
   }

   @SneakyThrows
   public void processFile (MatchCondition match, String fullPath,
      File dir, Options context, Collector customMeta, boolean waitStable,
      boolean force)
   {
       // customMeta must be non-null, since it is stamped with the construct name before any work
       // starts.
       if (this.isCancelled()) {
          throw new ExTerminated();
       }
       customMeta.setConstructName (match.getConstructName());
       // Opens the sink with dir; nested calls on the same thread only raise the depth.
       beginFile (dir);
       try {
          if (match.isArchive()) {
             // An archive construct must consume content; otherwise this throws, and the catch
             // below finishes the sink before the error leaves.
             if (!match.consumesContent()) {
                throw new Exception (
                   "Archive requested but content consumption is disabled for construct '"
                   +match.getName()+"'");
             }
             // The single file or directory becomes a one-element archive list built at the
             // construct's archive level.
             this.compileSingle (match, fullPath, dir, match.getArchiveLevel(),
                customMeta, context, this.callback, waitStable, force);
          }
          else {
             customMeta.setContentType (match.getContentType());
             // The boolean from compileFile, false when the file did not settle in time, is not
             // passed on here.
             this.compileFile (match, fullPath, dir, customMeta, context, this.callback, waitStable, force);
          }
          finishFile (null);
       }
       catch (Throwable t) {
          finishFile (t);
       }
   }

   @SneakyThrows
   private void retryAfterFailure (MatchCondition match, String fullPath,
      Throwable failure, long failureStart)
   {
      if (this.isCancelled()) {
         throw new ExTerminated();
      }
      // Measured from failureStart, the time of the first attempt, not the latest failure; e.g. a
      // failure 3 minutes after the first attempt is retried, one after 25 hours is rethrown.
      long timeSinceFailure = Clock.millis() - failureStart;
      if (timeSinceFailure > this.retryWindow) {
         throw failure;
      }
      this.fireFailure (match, fullPath, failure);
      long totalWaitTime = (long)10*1000;
      // Waits ten seconds in one-second sleeps, checking cancellation after each, so a cancel ends
      // the wait within about a second.
      for (long waited = 0; waited < totalWaitTime; waited += 1000) {
         if (this.isCancelled()) {
            throw new ExTerminated();
         }
         Thread.sleep (1000);
      }
      // Returning normally tells the caller's loop to try again.
      this.fireRetryEnd (match, fullPath);
   }

   public void compileFiles (MatchCondition match,
      List contractFiles, Options context, Collector customMeta,
      boolean waitStable, boolean force)
         throws ExTerminated, ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
            ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
            ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
            ExNoRootNode, ExSyntaxError, ExInvalid, IOException, InterruptedException
   {
      // Uses rootPath as the base path, so the list's namespace is computed relative to the root's
      // parent.
      this.compileFileList (match, this.rootPath, contractFiles, context, customMeta, waitStable, force);
   }

   public void compileFileList (MatchCondition match, String basePath,
      List contractFiles, Options context, Collector customMeta,
      boolean waitStable, boolean force)
         throws ExTerminated, ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
            ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
            ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
            ExNoRootNode, ExSyntaxError, ExInvalid, IOException, InterruptedException
   {
      if (this.isCancelled()) {
         throw new ExTerminated();
      }
      // A null customMeta is replaced only when the construct has a non-blank name; the construct
      // name is then stamped on it.
      if (ListJoiner.hasText (match.getConstructName())) {
         if (customMeta == null) {
            customMeta = new Collector();
         }
         customMeta.setConstructName (match.getConstructName());
      }
      if (match.isArchive()) {
         // An archive construct sends the whole list as a single archive entry.
         this.compileFilesWithRetry (match, basePath, contractFiles, match.getArchiveLevel(), customMeta, context, this.callback, waitStable, force);
      }
      else {
         // Otherwise files are handled one at a time, stopping at the first whose compileFile
         // returns false, which is a file that did not settle in time.
         for (int i=0; i<contractFiles.size(); i++) {
            File file = (File)contractFiles.get (i);
            boolean proceed = this.compileFile (match, basePath, file,
               customMeta, context, this.callback, waitStable, force);
            if (!proceed) {
               break;
            }
         }
      }
   }

   private ProgressOutputStream wrapOutput (OutputStream out, FileSink sink)
   {
      // The returned stream reports bytes written through an OutputProgressListener tied to this
      // compiler and the sink.
      OutputProgressListener progressListener = new OutputProgressListener (this, sink);
      return new ProgressOutputStream (progressListener, out, -1, false);
   }

   private ProgressInputStream wrapInput (ArchiveDirectory in, FileSink sink)
   {
      // The source, a FileSource2 in addToArchive, is wrapped so reads report progress through an
      // InputProgressListener.
      InputProgressListener progressListener = new InputProgressListener (this, sink);
      return new ProgressInputStream (progressListener, in, false);
   }

   private boolean compileFile (MatchCondition match, String thisFilePath,
      File file, Collector customMeta, Options context, FileSink sink,
      boolean waitStable, boolean force)
      throws ExTerminated, ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
            ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
            ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
            ExNoRootNode, ExSyntaxError, ExInvalid, IOException, InterruptedException
   {
      // Taken once before the loop, so the retry window counts from the first attempt however many
      // retries follow.
      long failureStart = Clock.millis();
      boolean force2 = true;
      // The loop ends only by returning a result or by retryAfterFailure throwing, either on
      // cancellation or because the window has passed.
      while (force2) {
         try {
            return this.compileFileOnce (match, thisFilePath, file,
               customMeta, context, sink, waitStable, force);
         }
         catch (TransientFailure tf) {
            this.retryAfterFailure (match, thisFilePath, tf, failureStart);
         }
         catch (TransientIOFailure io) {
            this.retryAfterFailure (match, thisFilePath, io, failureStart);
         }
      }
      return false;
   }

   private boolean compileFileOnce (MatchCondition match, String thisFilePath,
      File file, Collector customMeta, Options context, FileSink callback,
      boolean waitStable, boolean force)
      throws TransientFailure, ExTerminated, ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
            ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
            ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
            ExNoRootNode, ExSyntaxError, ExInvalid, IOException, InterruptedException
   {
      if (this.isCancelled()) {
         throw new ExTerminated();
      }

      // Directories are expanded recursively, and each nested compileFile call runs its own retry
      // loop, so a transient failure retries only the file that raised it.
      if (file.isDirectory()) {
         File[] contracts = FileUtils.listFiles (file);
         if (ArrayUtils.size (contracts) > 0) {
            for (int i=0; i<contracts.length; i++) {
               File contract = contracts[i];
               boolean proceed = this.compileFile (match,
                  thisFilePath+SEPARATOR+contract.getName(), contract,
                  customMeta, context, callback, waitStable, force);
               if (!proceed) {
                  return false;
               }
            }
         }
         else {
            // An empty directory is handed on whole as one item with the shared customMeta rather
            // than per-file metadata.
            if (taskPool == null) {
               this.compileSingleFile (match, thisFilePath,
                  customMeta, file, context, callback, waitStable, force);
            }
            else {
               taskPool.submit (new FileCompileAction (this, match, thisFilePath,
                  customMeta, file, context, callback, waitStable, force));
            }
         }
      }
      else {
         String key = app.core.FileUtils.absoluteUnixPath (file);
         long fileSize = FileUtils.sizeOf (file);
         fireFileFound (match, key, fileSize);
         // A file the construct does not accept is reported done and counted on the sink as
         // skipped through progress(0, 1, 0).
         if (!match.matches (this, file)) {
            fireFileDone (match, key, fileSize);
            if (callback != null) {
               callback.progress (0, 1, 0);
            }
         }
         else {
            // When the file does not settle within maxWaitTime, false stops the caller's loop over
            // further files.
            if (this.waitUntilSettled (match, file)) {
               Collector fileMeta = deriveFileProfile (customMeta, file);
               // With a pool, the work is only queued here, so the true returned below does not
               // mean the file has been handled yet.
               if (taskPool == null) {
                  this.compileSingleFile (match, thisFilePath,
                     fileMeta, file, context, callback, waitStable, force);
               }
               else {
                  taskPool.submit (new FileCompileAction (
                     this, match, thisFilePath, fileMeta, file, context,
                     callback, waitStable, force));
               }
            }
            else {
               return false;
            }
         }
      }
      return true;
   }

   private Collector deriveFileProfile (Collector profile, File file)
   {
      // Values are set on profile.copy() rather than on the passed collector, which is reused for
      // sibling files.
      Collector perFile = profile.copy();
      perFile.setPath (app.core.FileUtils.absoluteUnixPath (file));
      perFile.setDate (new Date (file.lastModified()));
      perFile.setSize (FileUtils.sizeOf (file));
      perFile.setLengthProbe (new FileLengthProbe (file));
      return perFile;
   }

   private boolean compileSingleFile (MatchCondition match, String parentPath,
      Collector customMeta, File file, Options context, FileSink callback,
      boolean waitStable, boolean force)
      throws TransientFailure, ExInvalidDIMEFormat,
            ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain,
            ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain,
            ExAuthenticationPasswordExpired, ExLoginIdentityFailure,
            ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch,
            ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode,
            ExSyntaxError, ExInvalid, IOException
   {
      String fullPath = app.core.FileUtils.absoluteUnixPath (file);
      long sizeOf = file.length();
      // Uses the parent path, so the namespace is the relative directory and not the file itself.
      String nameSpace = this.relativize (parentPath);
      File rootfsRegion = this.rootDir;
      boolean archive = false;
      // A negative size in customMeta, as on the undivided collector passed for an empty
      // directory, makes the entry count as processed here once handled.
      if (customMeta.getSize() < 0) {
         archive = true;
      }
      // The handler decides, through the returned boolean, whether the file was taken.
      boolean complete = context.handle (match, nameSpace, customMeta,
         new FileEntryHandler (this, rootfsRegion, file, match,
         fullPath, sizeOf, waitStable, callback, force, parentPath));
      // Declined: reported done and counted as skipped; note that progress(1, 0, 0) below is still
      // sent, so a declined file produces both progress calls.
      if (!complete) {
         this.fireFileDone (match, fullPath, sizeOf);
         if (callback != null) {
            callback.progress (0, 1, 0);
         }
      }
      else {
         // Completion is counted and reported here only for archive-like, eager or non-consuming
         // constructs; in the remaining cases this method neither counts nor reports completion.
         if (archive || match.isEager() || !match.consumesContent()) {
            this.countProcessed();
            this.fireFileCompleted (match, fullPath, sizeOf);
         }
      }
      if (callback != null) {
         callback.progress (1, 0, 0);
      }
      return complete;
   }

   private boolean compileSingle (MatchCondition match, String thisFilePath,
      File file, int lang, Collector customMeta, Options context,
      FileSink callback, boolean waitStable, boolean force)
      throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException
   {
      // A one-element list lets a single file or directory share the archive path used for whole
      // lists.
      List lst = new ArrayList (1);
      lst.add (file);
      return this.compileFilesWithRetry (match,
         thisFilePath, lst, lang, customMeta, context,
         callback, waitStable, force);
   }

   private boolean compileFilesWithRetry (MatchCondition match, String baseName,
      List lst, int lang, Collector customMeta, Options context,
      FileSink cb2, boolean waitStable, boolean force)
      throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException
   {
      // As in compileFile, the window starts at the first attempt, and baseName is the key
      // reported to listeners.
      long failureStart = Clock.millis();
      boolean force2 = true;
      while (force2) {
         try {
            return this.compileFilesOnce (match, baseName, lst, lang,
               customMeta, context, cb2, waitStable, force);
         }
         catch (TransientFailure tf) {
            this.retryAfterFailure (match, baseName, tf, failureStart);
         }
         catch (TransientIOFailure io) {
            this.retryAfterFailure (match, baseName, io, failureStart);
         }
      }
      return false;
   }

   private boolean compileFilesOnce (MatchCondition match, String baseName, List lst,
      int lang, Collector customMeta, Options context, FileSink cb2,
      boolean waitStable, boolean force)
      throws TransientFailure, ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException
   {
      if (customMeta == null) {
         customMeta = new Collector();
      }
      long timeStamp = -1;
      // Finds the newest modification time across every file and nested subtree; an empty list
      // leaves timeStamp at -1.
      for (int i=0; i<lst.size(); i++) {
         File file = (File)lst.get (i);
         timeStamp = latestModified (file, timeStamp);
      }
      // The content type is forced to the archive type, overwriting any type already on
      // customMeta.
      customMeta.setContentType ("application/arc-archive");
      customMeta.setDate (new Date (timeStamp));
      if (match.getDefaultDate() != null && customMeta.getDate() == null) {
         customMeta.setDate (match.getDefaultDate());
      }
      // Without a pool the archive is built before returning; with one it is only queued, yet true
      // is returned in both cases.
      if (taskPool == null) {
         this.compileArchive (match, baseName, customMeta,
            lst, lang, context, cb2, waitStable, force);
      }
      else {
         taskPool.submit (new ProfileCompileAction (this,
            match, baseName,
            customMeta, lst, lang, context, cb2, waitStable, force));
      }
      return true;
   }

   private void compileArchive (MatchCondition match, String baseName,
      Collector customMeta, List lst, int lang, Options context,
      FileSink cb2, boolean waitStable, boolean force)
      throws TransientFailure, ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException
   {
      // The namespace is baseName relative to the root's parent.
      String nameSpace = relativize (baseName);
      String contentType = customMeta.getContentType();
      File rootfsRegion = this.rootDir;
      // The writer receives the whole list, the archive level and the sink; context.handle drives
      // it under the construct's metadata.
      FileListWriter writer = new FileListWriter (this, rootfsRegion,
         lst, lang, match, cb2, contentType);
      context.handle (match, nameSpace, customMeta, writer);
   }

   private static long latestModified (File source, long timeStamp)
   {
      // Example: a directory stamped 100 holding a file stamped 250 and a subdirectory whose
      // newest member is 180 yields 250; a directory that cannot be listed contributes only its
      // own time.
      long timeStamp2 = source.lastModified();
      if (timeStamp2 > timeStamp) {
         timeStamp = timeStamp2;
      }
      if (source.isDirectory()) {
         File[] lst = FileUtils.listFiles (source);
         if (lst != null) {
            for (int i=0; i<lst.length; i++) {
               File file = lst[i];
               timeStamp2 = latestModified (file, timeStamp);
               if (timeStamp2 > timeStamp) {
                  timeStamp = timeStamp2;
               }
            }
         }
      }
      return timeStamp;
   }

   private void addToArchive (MatchCondition match, FileSink callback,
      ArchiveWriter out, String parentPath, File next, String fullFileName)
      throws ArchiveXmlOutput.ExInvalidType, ExTerminated, ExNotConnected, IOException
   {
      // Missing or unreadable entries are reported through reportRuleStart and left out of the
      // archive without raising an error.
      if (this.isSkipUnreadable()) {
         if (!FileUtils.exists (next) || !next.canRead()) {
            String nullPath = app.core.FileUtils.absoluteUnixPath (next);
            fireFileStarted (match, nullPath);
            return;
         }
      }
      // Checked once per entry, so cancellation stops a large archive between entries.
      if (this.isCancelled()) {
         throw new ExTerminated();
      }
      if (next.isDirectory()) {
         // Builds the archive path with "/" whatever the platform; example: parentPath null and
         // directory "a" give "a", and a file "b.txt" inside it becomes "a/b.txt".
         String newParent = null;
         if (parentPath == null) {
            newParent = next.getName();
         }
         else {
            newParent = parentPath+"/"+next.getName();
         }
         File[] rules = FileUtils.listFiles (next);
         if (ArrayUtils.size (rules) > 0) {
            for (int i=0; i<rules.length; i++) {
               // Children are written with fullFileName null; only the top-level call's
               // fullFileName reaches writeAsset.
               this.addToArchive (match, callback, out, newParent,
                  rules[i], null);
            }
         }
         else if (match.includesEmptyDirs()) {
            fullFileName = newParent+"/";
            String key = app.core.FileUtils.absoluteUnixPath (next);
            long fileSize = 0;
            if (next.isFile()) {
               fileSize = FileUtils.sizeOf (next);
            }
            fireFileProcessed (match, key, fileSize);
            out.writeDirectory (fullFileName);
            fireFileCompleted (match, key, fileSize);
            if (callback != null) {
               callback.progress (1, 0, 0);
            }
         }
      }
      else {
         // parentPath is extended to end with the file's own name before it is passed to
         // writeAsset.
         if (parentPath == null) {
            parentPath = next.getName();
         }
         else {
            parentPath = parentPath+"/"+next.getName();
         }
         String key = app.core.FileUtils.absoluteUnixPath (next);
         long fileSize = 0;
         if (next.isFile()) {
            fileSize = FileUtils.sizeOf (next);
         }
         fireFileProcessed (match, key, fileSize);
         FileSource2 fileSource = new FileSource2 (next);
         // The finally closes the source even when writing fails, and completion is reported only
         // after a successful write.
         try {
            out.writeAsset (fullFileName, parentPath,
               this.wrapInput (fileSource, callback));
         }
         finally {
            fileSource.close();
         }
         fireFileCompleted (match, key, fileSize);
         if (callback != null) {
            callback.progress (1, 0, 0);
         }
      }
   }

   // waits until every file of the subtree has settled; false if one did not
   // settle in time.
   public boolean compileTree (MatchCondition match, File sub)
      throws ExTerminated, InterruptedException
   {
      // Each node is waited on before its children, depth first, so a deep tree can wait up to
      // maxWaitTime per node; the walk stops at the first node that times out.
      if (!this.waitUntilSettled (match, sub)) {
         return false;
      }
      if (sub.isDirectory()) {
         File[] conts = FileUtils.listFiles (sub);
         if (conts != null) {
            for (int i=0; i<conts.length; i++) {
               if (!this.compileTree (match, conts[i])) {
                  return false;
               }
            }
         }
      }
      return true;
   }

   public boolean waitUntilSettled (MatchCondition match, File file)
      throws ExTerminated, InterruptedException
   {
      // A zero settle time or zero maximum wait turns stability checks off entirely.
      if (this.maxWaitTime == 0 || this.settleTime == 0) {
         return true;
      }
      long soFar = 0;
      long now = Clock.millis();
      if ((now - file.lastModified()) >= this.settleTime) {
         return true;
      }
      // A modification time more than settleTime in the future cannot age into settling soon, so
      // that file is judged by whether its time stops changing instead.
      if (file.lastModified() > (now + this.settleTime)) {
         return this.waitForStableFile (match, file);
      }
      // Polls once per second; example: a file last modified 12 s ago with the 30 s default
      // settles after about 18 polls, and with the defaults the loop gives up after 600 polls.
      // soFar counts sleeps rather than wall time.
      while (soFar < this.maxWaitTime) {
         String fullPath = app.core.FileUtils.absoluteUnixPath (file);
         long fileSize = FileUtils.sizeOf (file);
         this.fireFileWaiting (match, fullPath, fileSize);
         Thread.sleep (1000);
         if (this.isCancelled()) {
            throw new ExTerminated();
         }
         soFar += 1000;
         now = Clock.millis();
         if ((now - file.lastModified()) >= this.settleTime) {
            return true;
         }
      }
      return false;
   }

   private boolean waitForStableFile (MatchCondition match, File file)
      throws ExTerminated, InterruptedException
   {
      // Each round sleeps settleTime in one-second steps and then compares the modification time
      // with the previous reading; the defaults allow 20 rounds of 30 s.
      long lastModified = file.lastModified();
      long soFar = 0;
      while (soFar < this.maxWaitTime) {
         long inner = 0;
         while (inner < this.settleTime) {
            String fullPath = app.core.FileUtils.absoluteUnixPath (file);
            long fileSize = FileUtils.sizeOf (file);
            this.fireFileWaiting (match, fullPath, fileSize);
            Thread.sleep (1000);
            if (this.isCancelled()) {
               throw new ExTerminated();
            }
            inner += 1000;
         }
         soFar += this.settleTime;
         long modified = file.lastModified();
         // An unchanged time across a full round counts as stable.
         if (modified == lastModified) {
            return true;
         }
         lastModified = modified;
      }
      // ran out of time
      return false;
   }

   // waits for queued work, then stops the pool
   public void flushPool()
   {
      if (this.taskPool == null) {
         return;
      }
      try {
         // The finally stops the pool even when join throws.
         this.taskPool.join();
      }
      finally {
         this.taskPool.stopAll();
      }
   }

   ////////////////////////////////////////////////////////////
   // static accessors for the compiler's private members
   ////////////////////////////////////////////////////////////

   public static boolean compileFileOn
      (FileSystemCompiler instance, MatchCondition match,
       String thisFilePath, Collector customMeta, File file,
       Options context, FileSink callback, boolean waitStable, boolean force)
      throws TransientFailure, ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException
   {
      // Runs the per-file step with no settle wait or retry; a TransientFailure reaches the
      // caller.
      return instance.compileSingleFile (
         match, thisFilePath, customMeta, file, context, callback, waitStable, force);
   }

   public static void compileFileListOn
      (FileSystemCompiler instance, MatchCondition match, String baseName,
       Collector customMeta, List lst, int lang, Options context, FileSink cb2,
       boolean waitStable, boolean force)
      throws TransientFailure, ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode, ExSyntaxError, ExInvalid, IOException
   {
      // Builds the archive directly, without the timestamp and content-type preparation done in
      // compileFilesOnce.
      instance.compileArchive (match, baseName, customMeta, lst, lang, context, cb2, waitStable, force);
   }

   public static void fireProgressOn
      (FileSystemCompiler instance, long bigVolume)
   {
      // Forwards a progress figure to every listener's reportProgress.
      instance.fireProgress (bigVolume);
   }

   public static void fireFileFoundOn
      (FileSystemCompiler instance, MatchCondition match, String fullPath,
       long sizeOf)
   {
      // Forwards to fireFileProcessed, so listeners receive reportSkip.
      instance.fireFileProcessed (match, fullPath, sizeOf);
   }

   public static ProgressOutputStream wrapOutputOn
      (FileSystemCompiler instance, OutputStream out, FileSink sink)
   {
      // Gives the caller a progress-reporting wrapper around out tied to this compiler and sink.
      return instance.wrapOutput (out, sink);
   }

   public static void countProcessedOn
      (FileSystemCompiler instance)
   {
      // The increment stays synchronized when reached from outside.
      instance.countProcessed ();
   }

   public static void fireFileCompletedOn
      (FileSystemCompiler instance, MatchCondition match, String fullFileName,
       long sizeOf)
   {
      // Listeners receive reportFile.
      instance.fireFileCompleted (match, fullFileName, sizeOf);
   }

   public static void fireFileSkippedOn
      (FileSystemCompiler instance, MatchCondition c2, String fullFileName,
       long sizeOf)
   {
      // Forwards to fireFileFound, so listeners receive reportMatch.
      instance.fireFileFound (c2, fullFileName, sizeOf);
   }

   public static String relativeParentOn
      (FileSystemCompiler instance, String baseName)
   {
      // Returns the parent relative to the root's parent, or null at the root level.
      return instance.relativeParent (baseName);
   }

   public static void addToArchiveOn
      (FileSystemCompiler instance, MatchCondition c2, FileSink callback,
       ArchiveWriter out, String shortDirName, File dir,
       String fullName2)
      throws ArchiveXmlOutput.ExInvalidType, ExTerminated, ExNotConnected, IOException
   {
      // Writes dir, recursing into directories, with the same skip, cancel and progress rules as
      // addToArchive.
      instance.addToArchive (c2, callback, out, shortDirName, dir, fullName2);
   }

   /**
    * The platform separator, used only to join child paths in compileFileOnce.
    */
   public static final String SEPARATOR = File.separator;

	/**
	 * Extends Throwable rather than Exception, so a catch of Exception does not stop it; it is
	 * thrown wherever a cancelled flag is found.
	 */
	public static class ExTerminated extends Throwable
	{
		public ExTerminated()
		{
			super("File system compilation terminated");
		}
	}

	public static class ExTimeout extends Throwable
	{}
}
