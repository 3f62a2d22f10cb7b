/*
 * Drives an export over a stream of asset records. Each record is matched to a construct from a
 * stack of profiles, filtered by the visitor's label decisions, and handed to the construct's
 * emit. Matched objects run their body either inline or on a worker pool. Transient failures are
 * retried with ten-second pauses until termination or until a window measured from the first
 * attempt runs out. Listeners receive pending, skipped, started, progress, completed, finished,
 * error and deferred events. When a session handler is set, a per-thread nesting counter lets only
 * the outermost run join the pool and flush the session, while static forwarding methods expose
 * the private path, name, file and stream helpers.
 */
package arc.export.matching;

import app.core.Clock;
import app.core.RecordStream;
import app.core.Profile;
import app.core.ElementList;
import app.core.RegexReplacer;
import app.core.LabeledValues;
import app.core.SingleItemCursor;
import app.core.ServerSession;
import app.core.ExecutionState;
import app.core.MatchNode;
import app.core.ResultVisitor;
import app.core.ItemList;
import app.core.ElementState;
import app.core.NamedCount;
import app.core.ActionAdapter;
import app.core.ProgressSink;
import app.core.TerminationSink;
import app.core.FileExporter;
import app.core.ChildVisitor;
import app.core.ExecuteTask;
import app.core.AssetEventListener;
import app.core.AssetInfo;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import app.core.Expression;
import app.core.FunctionRegistry;
import app.core.ExecutionContextHolder;
import arc.exception.TransientFailure;
import arc.exception.TransientIOFailure;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.parser.FunctionCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import app.core.Processor;
import app.core.ArchiveDirectory;
import app.core.ProgressInputStream;
import app.core.ProgressOutputStream;
import app.core.FileUtils;
import app.core.ListUtils;
import app.core.Strings;
import app.core.Strings2;
import arc.utils.Task;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ObjectRefCompiler {

    /**
     * Profiles in scope, with the base profile at index 0; name lookups walk it from the top index
     * down to 0, so a profile pushed later shadows the same names in those below it.
     */
    private Stack profileStack;
    /**
     * Always the top of profileStack, because pushProfile and popProfile are its only writers;
     * executeLoop matches records against it.
     */
    private Profile currentProfile;
    /**
     * Root asset for the run: execute wraps it as the single record, and executeBody passes it to
     * every ChildVisitor.
     */
    private AssetInfo context;
    /**
     * terminated is read and written only through the synchronized isTerminated and terminate, so
     * a shutdown from another thread is seen by the retry wait and by the checks made before each
     * construct runs.
     */
    private boolean terminated, ready;
    /**
     * Maximum value of Clock.now() minus the first attempt's start for which retries continue:
     * 1000*60*60*24 = 86,400,000, computed in int arithmetic without overflow and then widened to
     * long; the constructor assigns the same value again.
     */
    private long retryWindow = 1000*60*60*24;
    /**
     * Stays null until the first addListener call; every notify method returns early on null, so a
     * run with no listeners does no event work.
     */
    private List listeners;
    /**
     * Counts each record examined by executeLoop, including pending and skipped ones; it is
     * incremented without synchronization.
     */
    private long iterationCount;
    private boolean paused;
    /**
     * Number of objects counted through incrementCountFor; it is written under the monitor but
     * read by getCount without it.
     */
    private long count;
    private long total;
    private int threadCount = 1;
    /**
     * Worker pool, created only when threadCount is above 1; when it is null, bodies run on the
     * calling thread and drain, shutdown and exitRun skip their pool steps.
     */
    private Processor executor;
    /**
     * Session set through setHandler; when it is null, enterRun and exitRun return at once, so no
     * nesting is tracked and nothing is flushed at the end of a run.
     */
    private ServerSession handler;
    /**
     * Per-thread depth of nested runs, held as an Integer, where null means no run is open on this
     * thread; being static, it counts nesting across every compiler instance used on that thread.
     */
    private static ThreadLocal nestingDepth = new ThreadLocal();

    /**
     * Identity paths already handed out by processPathChildren, consulted through markVisited;
     * lookups in the ArrayList are linear in the number of entries.
     */
    private List visited;
    
	/**
	 * Test and add happen under the monitor, so two threads cannot both treat the same identity as
	 * new. It returns true when the identity was already seen; otherwise it records it and returns
	 * false. Example: the first call with 'a/b.txt' returns false and a second call returns true.
	 */
	private synchronized boolean markVisited(String identityString) {
		if (visited.contains(identityString)) {
			return true;
		}
		else {
			visited.add(identityString);
			return false;
		}
	}
	
   	public void setHandler(ServerSession handler) {
   	    this.handler = handler;
   	}

    /**
     * Seeds the profile stack with the result of profile.copy() as its base, then resets counters
     * and flags; listeners and the session handler are attached afterwards through addListener and
     * setHandler.
     */
    public ObjectRefCompiler(AssetInfo context, Profile profile, int threadCount) {
        profileStack = new Stack();
        currentProfile = null;

        pushProfile(profile.copy());

        this.context = context;
        this.iterationCount = 0;
        this.count = 0;
        this.total = 0;
        this.terminated = false;
        this.listeners = null;
        this.ready = true;
        this.retryWindow = 1000*60*60*24;
        this.paused = false;
        this.threadCount = threadCount;
        // A thread count of 1 or less leaves executor null, which makes every construct body run
        // synchronously inside executeConstruct.
        if (threadCount > 1) {
            this.executor = new Processor("FCP", threadCount,  new ActionAdapter(this));
        }
        visited = new ArrayList();
    }

    /**
     * The list is created lazily here. Vector makes each add and get synchronized, but the notify
     * methods iterate by index without holding the list's lock.
     */
    public void addListener(AssetEventListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }

        listeners.add(listener);
    }

    /**
     * Each notify method calls the listeners in the order they were added and forwards the event
     * unchanged. An exception from one listener ends the loop and reaches the caller, so later
     * listeners miss that event.
     */
    private void notifyStarted(MatchNode node, AssetInfo ao, long size) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifyStarted(node, ao, size);
        }
    }


    /**
     * Unlike notifyStarted, this method, notifySkipped and notifyFinished hold the compiler's
     * monitor while calling listeners, so those events are serialized with each other and with the
     * other synchronized members.
     */
    private synchronized void notifyCompleted(MatchNode node, AssetInfo ao, long size) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifyCompleted(node, ao, size);
        }
    }

    private synchronized void notifySkipped(MatchNode node, AssetInfo ao, long size) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifySkipped(node, ao, size);
        }
    }

    private void notifyProgress(long size) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifyProgress(size);
        }
    }

    private void notifyPending(MatchNode node, AssetInfo ao) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifyPending(node, ao);
        }
    }

    /**
     * Synchronized so that increments arriving from several threads are not lost.
     */
    private synchronized void incrementCount() {
        count++;
    }

    private synchronized void notifyFinished(MatchNode node, AssetInfo ao, long size) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifyFinished(node, ao, size);
        }
    }

    private void notifyError(MatchNode node, AssetInfo ao, Throwable t) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifyError(node, ao, t);
        }
    }

    private void notifyDeferred(MatchNode node, AssetInfo ao) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            AssetEventListener l;

            l = (AssetEventListener) listeners.get(i);
            l.notifyDeferred(node, ao);
        }
    }

    public long getCount() {
        return count;
    }

    private synchronized void terminate() {
        terminated = true;
    }

    /**
     * Sets the flag first, so loops that poll isTerminated stop, and then stops the pool; drain,
     * by contrast, joins before stopping.
     */
    public void shutdown() {
        terminate();
        if (executor != null) {
            executor.stopAll();
        }
    }

    public synchronized boolean isTerminated() {
        return terminated;
    }

    /**
     * Resolves the name against every profile on the stack, starting at the top, and pushes the
     * profile it finds. A miss is thrown through sneakyThrow, so it reaches callers as a plain
     * Exception without a throws clause.
     */
    public void enterProfile(String name) {
        Profile p;

        p = findProfileFrom(name, profileStack.size() - 1);

        if (p == null) {
            throw sneakyThrow(new Exception("Profile not found: " + name));
        }
        else {
            pushProfile(p);
        }
    }

    /**
     * Recursive search downward from position. For a stack of size 3 it tries index 2, then 1,
     * then 0, and returns null only after index 0 also misses; position must be a valid index, so
     * an empty stack would fail at get.
     */
    private Profile findProfileFrom(String name, int position) {
        Profile p;

        p = ((Profile) profileStack.get(position)).findProfile(name);

        if (p != null) {
            return p;
        }

        if (position == 0) {
            return null;
        }

        return findProfileFrom(name, position - 1);
    }

    private void pushProfile(Profile profile) {
        profileStack.push(profile);

        currentProfile = profile;
    }

    /**
     * Removes the top profile and makes the one below it current; popping the base profile leaves
     * the stack empty, and peek then throws EmptyStackException.
     */
    public void popProfile() {
        profileStack.pop();

        currentProfile = (Profile) profileStack.peek();
    }

    /**
     * Uses the same top-down search as enterProfile, but for constructs; a miss is thrown, so the
     * returned node is never null.
     */
    public MatchNode findConstruct(String name) {
        MatchNode n;

        n = findConstructFrom(name, profileStack.size() - 1);

        if (n == null) {
            throw sneakyThrow(new Exception("Construct not found: " + name));
        }
        else {
            return n;
        }
    }

    private MatchNode findConstructFrom(String name, int position) {
        MatchNode c;

        c = ((Profile) profileStack.get(position)).findConstruct(name);

        if (c != null) {
            return c;
        }

        if (position == 0) {
            return null;
        }

        return findConstructFrom(name, position - 1);
    }

    /**
     * Runs the whole process with the root context as the only record.
     */
    public boolean execute(ResultVisitor v, boolean recursive, boolean includeCollections) {
    	SingleItemCursor cursor = new SingleItemCursor(context);
    	return execute(cursor, v, recursive, includeCollections);
    }
    		

    public boolean execute(RecordStream records, ResultVisitor v, boolean recursive, boolean includeCollections) {
        return executeLoop(records, v, recursive, includeCollections, false);
    }

    /**
     * Main loop: for each record it picks a construct from the current profile, applies the
     * visitor's label decision, then emits through the construct. It returns false as soon as an
     * emit returns false, and true once the stream is exhausted. enterRun and exitRun bracket the
     * loop, so the outermost call on a thread drains the pool and flushes the session on every
     * exit path.
     */
    public boolean executeLoop(RecordStream records, ResultVisitor v, boolean recursive, boolean includeCollections, boolean first) {
    	enterRun();
    	
        boolean emit;
        MatchNode n;
    	
		try {
	        while (records.hasMore()) {
	            iterationCount++;
	            Task.setCurrentWork(1);
	            // Matching looks at the stream itself. Every branch below that does not emit calls
	            // readNext explicitly to consume the record, which keeps the loop advancing.
	            n = currentProfile.findMatchingConstruct(this, records);
	
	            if (n == null) {
	                // When no construct matches, the record is read off and reported as pending
	                // with a null node, so listeners must accept a null construct here.
	                notifyPending(n, records.readNext());
	            } else {
	                emit = true;
	
	                // Element options, when present, carry a per-construct enabled flag taken from
	                // the visitor's accept on their label. setExpanded(true) caches that answer,
	                // so accept is asked once per options object rather than once per record.
	                ElementState options = n.getElementOptions();
	                if (options != null) {
	                	String label = options.getLabel();
	                	// Options carrying this one fixed label bypass the visitor check entirely
	                	// and fall through to emitting.
	                	if (!Strings2.isEqual(label, "arcitecta")) {
		                    if (! options.isExpanded()) {
		                        options.setEnabled(v.accept(label));
		
		                        options.setExpanded(true);
		                    }
		
		                    // When the visitor disabled the options, the record is consumed and
		                    // reported as skipped with its revision size, and emitting is turned
		                    // off.
		                    if (! options.isEnabled()) {
		                        AssetInfo ao = records.readNext();
		
		                        notifySkipped(n, ao, ao.getRevisionSize());
		
		                        emit = false;
		                    }
	                	}
	                }
	                if (emit) {
	                	// A construct that is itself disabled consumes its record and reports it
	                	// completed without running anything.
	                	if (!n.isEnabled()) {
	                		AssetInfo ao = records.readNext();	                		
	                		notifyCompleted(n, ao, ao.getRevisionSize());
	                	}
	                	else {
			                // A false result from emit ends the run early; exitRun still runs
			                // first, so the pool is joined and the session flushed before false is
			                // returned.
			                if (!n.emit(this, records, v, recursive, includeCollections)) {
			                	exitRun(null);
				    		    return false;                      
			                }
	                	}
	                }
	            }
	
	            // When first is set, exactly one profile is popped after the first record has been
	            // handled; the flag is then cleared, so later records leave the stack alone.
	            if (first) {
	                popProfile();
	
	                first = false;
	            }
	        }
	        exitRun(null);
        }
		catch (Throwable t) {
			// exitRun drains the run; t is rethrown here in every case
			exitRun(t);
			throw sneakyThrow(t);
		}

        return true;
    }
    
    /**
     * Only the first call on a thread, when the counter is null, does setup; nested calls just
     * raise the counter, for example from 1 to 2. A setup failure goes straight to exitRun, which
     * at depth 1 drains, clears the counter and rethrows the failure.
     */
    private void enterRun() {
    	if (handler == null) {
    		return;
    	}
    	
    	Integer nesting = (Integer) nestingDepth.get();
    	if (nesting != null) {
    		nestingDepth.set(nesting+1);
    		return;
    	}
    	nestingDepth.set(1);
    	
    	// Prime the session
    	try {
    		handler.close();
    	} 
    	catch (Throwable t) {
    		exitRun(t);
    	}
    }
    
    /**
     * Mirror of enterRun: a depth above 1 is decremented. At depth 1 the pool is joined and the
     * session flushed, and the counter is removed in finally, so the next run on this thread
     * starts fresh even if draining fails.
     */
    private void exitRun(Throwable thrown) {
    	if (handler == null) {
    		return;
    	}
    	
    	// No counter means enterRun never opened a run on this thread, so there is nothing to
    	// drain.
    	Integer nesting = (Integer) nestingDepth.get();
    	if (nesting == null) {
    		return;
    	}
    	
		if (nesting > 1) {
			// If the nesting level is more than 1 then just decrement it and return
			nestingDepth.set(nesting-1);
			return;
		}
    	
		// We are exiting the run do the server session and drain.
		try {
	    	if (executor != null) {
	    		executor.join();
	    	}
	    	// The flush runs only after join has returned, so it follows every task already
	    	// submitted to the pool.
	    	handler.flush();
	    } 
		catch (Throwable t) {
	    	// Only if there was previously nothing thrown will t be thrown
	    	if (thrown==null) {
	    		thrown = t;
	    	}
	    }
		finally {
	    	nestingDepth.remove();
		}
    	
		// If there was a thrown throw the first - we did our best to drain the execution stream
    	if (thrown != null) {
    		throw sneakyThrow(thrown);
    	}
    	
    }

    /**
     * Processes the object with the given construct, retrying transient failures,
     * unless the construct is an index.
     */
    public void processConstruct(MatchNode node, AssetInfo ao, ResultVisitor visitor, ExecutionState state, boolean recursive, boolean includeCollections)
			throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ObjectRefCompiler.ExTerminated, ExSyntaxError,
			FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
			DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
			XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError,
			XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {

        // Checked before anything else, so no new work starts once shutdown has been called.
        if (isTerminated()) {
            throw new ObjectRefCompiler.ExTerminated();
        }

        // Do not execute anything that is an index.
        if (!node.hasIndex()) {
            // The compiler's own handler is passed as the session, so every construct body in the
            // run shares it; the boolean returned by the retry loop is not used here.
            executeWithRetry(node, ao, state, visitor, handler, recursive, includeCollections);
        }

    }

    /**
     * Called from the retry loop's catch blocks with the first attempt's start time. It returns
     * normally only when another attempt should follow; otherwise it throws ExTerminated, or the
     * original failure t once the window is used up. Example: when Clock.now() minus startedAt is
     * 90,000,000, that exceeds 86,400,000 and t is rethrown without waiting.
     */
    private void retryOnFailure(MatchNode node, AssetInfo ao, Throwable t, long startedAt) {   
        if (isTerminated()) {
            throw sneakyThrow(new ObjectRefCompiler.ExTerminated());
        }
        else if (Clock.now()-startedAt>retryWindow) {
            throw sneakyThrow(t);
        }
        else {
            // Listeners see the error before the wait and a deferred event after it, so each retry
            // produces an error and deferred pair.
            notifyError(node, ao, t);

            // Wait 10 seconds and check to ensure we should not terminate
            for (long i = 0; i < 10 * 1000; i += 1000) {
                // The ten-second pause is split into ten one-second sleeps, each preceded by a
                // termination check, so shutdown is noticed within about a second rather than
                // after the whole pause.
                if (isTerminated()) {
                    throw sneakyThrow(new ObjectRefCompiler.ExTerminated());
                }

                try {
					Thread.currentThread().sleep(1000);
				}
                catch (InterruptedException ex) {
                	// An interrupt ends retrying by rethrowing the InterruptedException unchecked;
                	// Thread.sleep clears the thread's interrupt status when it throws.
                	throw sneakyThrow(ex);
				}
            }

            notifyDeferred(node, ao);
        }
    }

    /**
     * Wraps the stream so written bytes are reported through a ProgressSink bound to this compiler
     * and the given session; the remaining arguments are fixed at -1 and false.
     */
    private ProgressOutputStream createOutput(OutputStream stream, ServerSession session) {
        return new ProgressOutputStream(new ProgressSink(this, session), stream, -1, false);
    }

    /**
     * Wraps the archive directory in a reader whose sink is a TerminationSink bound to this
     * compiler.
     */
    private ProgressInputStream createStreamReader(ArchiveDirectory ad) {
        return new ProgressInputStream(new TerminationSink(this), ad, false);
    }

    /**
     * Repeats executeConstruct until it returns or throws something other than the two transient
     * failure types. Each transient failure goes through retryOnFailure, which either waits and
     * returns or throws, while any other exception propagates at once without a retry.
     */
    private boolean executeWithRetry(MatchNode node, AssetInfo ao, ExecutionState state, ResultVisitor visitor, ServerSession session, boolean recursive, boolean includeCollections)
    		throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ObjectRefCompiler.ExTerminated, ExSyntaxError,
			FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
			DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
			XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError,
			XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
    	
        long startTime;
        boolean ok;

        ok = true;
        // Taken once before the first attempt, so the retry window bounds the total time across
        // all attempts rather than the time of each one.
        startTime = Clock.now();
        
        while (ok) {
	        try {
	            return executeConstruct(node, ao, state, visitor, session, recursive, includeCollections);
	        } 
	        catch (TransientFailure e) { // retry
	            retryOnFailure(node, ao, e, startTime); // only returns if it should retry
	        }
	        catch (TransientIOFailure e) { // retry
	            retryOnFailure(node, ao, e, startTime); // only returns if it should retry
			}
        }
        return false;
    }

    /**
     * Works on state.copy(), so the revision size set for this object does not change the caller's
     * state object; the copy is what travels to the body, possibly on a pool thread.
     */
    private ExecutionState cloneWithContext(ExecutionState state, AssetInfo obj) {
    	ExecutionState currentState = state.copy();
    	currentState.setRevisionSize(obj.getRevisionSize());
    	return currentState;
    }
    
    /**
     * Runs one attempt: objects accepted by matchesAny get a state copy and a body run, inline or
     * on the pool, and all others are reported completed at once. It returns true whenever it
     * returns normally, including when the body was only queued, so the retry loop covers matching
     * and submission but not a queued body's own run.
     */
    private boolean executeConstruct(MatchNode node, AssetInfo ao, ExecutionState state, ResultVisitor visitor, ServerSession session, boolean recursive, boolean includeCollections)
			throws TransientFailure, HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ObjectRefCompiler.ExTerminated, ExSyntaxError,
			FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
			DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
			XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError,
			XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {

        if (isTerminated()) {
            throw new ObjectRefCompiler.ExTerminated();
        }

        // Captured before matchesAny runs; this is the size reported when the object does not
        // match.
        long originalSize = (long)ao.getRevisionSize();

        // Check to see if the files name matches the matching
        // procedure.
        if (node.matchesAny(this, ao)) {
            ExecutionState currentState = cloneWithContext(state, ao);
            if (executor == null) {
            	executeBody(node, currentState, ao, visitor, session, recursive, includeCollections);
            }
            else {
            	// With a pool, the body's arguments are wrapped in an ExecuteTask and submitted,
            	// and the method returns without waiting for the task.
            	executor.submit(new ExecuteTask(this, node, currentState, ao, visitor, session, recursive, includeCollections));
            }
        }
        else {
            notifyCompleted(node, ao, originalSize);
        }

        return true;
    }

    /**
     * Creates one synthetic child for each output-path regex whose replacement text is exactly
     * 'path'. The base object's name is rewritten by the regex and combined with the base title
     * into an identity path, which is skipped if markVisited has already seen it. Each new child
     * goes to the visitor with a FileExporter writing under base.
     */
    private void processPathChildren(MatchNode node, File base, AssetInfo baseObject, ResultVisitor v) throws ExSyntaxError, NamedFunction.InvalidNumberOfArguments, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid {
    	ElementList outputPath = node.getOutputPath();
    	// No output path, or one with no regex elements, means there are no children to produce.
    	if (outputPath == null || !ListUtils.isNotEmpty(outputPath.getElements())) {
    		return;
    	}
    	List<RegexReplacer> regexes = outputPath.getElements();
    	for (RegexReplacer regex : regexes) {
    		if (Strings2.isEqual(regex.getReplacement(), "path")) {    			
	    		String replaced = regex.replace(baseObject.getName());
	    		// The identity joins the base title and the rewritten name; markVisited is checked
	    		// on the normalized form, so duplicates are judged after normalization.
	    		String identityString = Strings.normalizePath(baseObject.getTitle() + "/" + replaced, "/", ".", "..");

	    		// Avoid extracting the same file multiple times
        		if (this.markVisited(identityString.toString())) {
        			continue;
        		}
        		
	    		// The child's label is the full identity, its name the last segment and its title
	    		// the parent part, each taken from the same identity string.
	    		AssetInfo obj = new AssetInfo();
	    		obj.setName(Strings.lastSegment(identityString, "/"));
	    		obj.setLabel(identityString.toString());
	    		obj.setTitle(Strings.parentOf(identityString, "/"));
	    		ExecutionState currentState = new ExecutionState();
	    		// Uses a fresh state rather than a copy of the parent's: children are included,
	    		// and case sensitivity follows the regex that produced this child.
	    		currentState.setIncludeChildren(true);
	    		currentState.setCaseInsensitive(regex.isCaseInsensitive());
	    			    		
	    		FileExporter delegate = new FileExporter(this, obj, node, base);
	    		// Any Exception from the visitor is printed and dropped, so one failing child does
	    		// not stop the remaining regexes; Throwables that are not Exceptions, such as
	    		// ExTerminated, still propagate.
	    		try {
					v.visit(node, obj, currentState, delegate);
				} 
	    		catch (Exception e) {
					// we catch the checked exception rather then bubble it up
					e.printStackTrace();
				}
    		}
    	}
    }
    
    /**
     * Visits one matched object and gives the visitor a ChildVisitor carrying the same flags and
     * session. The visitor's boolean is returned as terminate: when it is false the object is
     * reported completed here, and when it is true this method sends no completed event.
     */
    private boolean executeBody(MatchNode node, ExecutionState state, AssetInfo ao, ResultVisitor v, ServerSession session, boolean recursive, boolean includeCollections)
			throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
			XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
    	
        long originalSize = (long) ao.getRevisionSize();
        // The compiler's root context, not ao, is handed to ChildVisitor as its object, with ao
        // passed alongside it.
        AssetInfo object = context;
        boolean terminate = v.visit(node, ao, state, new ChildVisitor(this, object, ao, node, originalSize, session, v, recursive, includeCollections));         
        if (!terminate) {
            notifyCompleted(node, ao, originalSize);
        }
        
        // Adds one unit to the session after each body, whether or not completion was reported;
        // with no session this step is skipped.
        if (session != null) {
            session.update(1, 0);
        }

        return terminate;
    }

    /**
     * Keeps only the last limitTo segments of a slash-separated path and appends them under base.
     * Example: path 'a/b/c/d' with limitTo 2 has 4 tokens and mark 2, so it skips 'a' and 'b' and
     * returns base/c/d. With limitTo 10, mark is negative, nothing is skipped and all four
     * segments are appended; with limitTo 0, base is returned unchanged.
     */
    private File resolvePath(File base, String path, int limitTo) {
        StringTokenizer st = new StringTokenizer(path, "/");
        int mark = st.countTokens() - limitTo;

        // A negative limitTo makes mark exceed the token count, and nextToken then throws
        // NoSuchElementException.
        for (int i = mark; i > 0; i--) {
            st.nextToken(); // Skip the stuff we dont want to worry about
        }

        for (int i = 0; (i < limitTo) && st.hasMoreTokens(); i++) {
            String s = st.nextToken();
            base = new File(base, s);
        }

        return base;
    }

    /**
     * Builds a relative directory path from an item list evaluated against the object's XML state.
     * Items with count 1 are read as values from that state, giving an empty string when absent;
     * items with count 3 are compiled and evaluated as functions; any other item contributes its
     * name as written. Each non-empty value gets a File.separator prefix, so empty values leave no
     * doubled separators. Example on a '/' platform: a literal 'exports' followed by a state value
     * 'image' gives '/exports/image', and an empty list gives ''.
     */
    private String buildPath(AssetInfo object, ItemList expression)
    	throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException,
    		   MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
    		   ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
    		   ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
    		   ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
    		   ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
    		   ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
    		   arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
    		   ParserConfigurationException, SAXException {

        List items = expression.getItems();

        String val;
        StringBuilder result = new StringBuilder();

        if (ListUtils.isNotEmpty(items)) {
            XmlDoc.Element context = object.getState();

            for (Iterator i = items.iterator(); i.hasNext();) {
                NamedCount item = (NamedCount) i.next();

                val = item.getName();
                // With no XML state, a count-1 item keeps its own name as the value.
                if (item.getCount() == 1) {
                    if (context != null) {
                        val = context.getValue(item.getName(), "");
                    }
                }
                else if (item.getCount() == 3) {
                    // function, resolve what the function evaluates to first
                    Expression function = FunctionCompiler.compile(item.getName(), FunctionRegistry.getLookup());

                    // The function reads its context from a thread-local holder that is set just
                    // for this evaluation and cleared in finally, so a failing function does not
                    // leave the object's state attached to the thread.
                    ExecutionContextHolder.current.set(new ExecutionContextHolder(context));

                    try {
                        Object fres = function.evaluate();

                        val = fres.toString();
                    } finally {
                        ExecutionContextHolder.clear();
                    }
                }

                if (Strings2.isNotEmpty(val)) {
                    result.append(File.separator + val);
                }
            }
        }

        return ((result.length() > 0) ? result.toString() : "");
    }

    /**
     * Joins item values into a file name: the first value is appended bare, and each later one is
     * preceded by the expression's label, but only when that label is non-empty. Values resolve as
     * in buildPath, except that a count-1 item called 'name' takes the object's own name. Unlike
     * buildPath, empty values are still appended. Example: label '-' with values 'scan', '001' and
     * 'raw' gives 'scan-001-raw'; with an empty label the same values give 'scan001raw'.
     */
    private String buildName(AssetInfo object, LabeledValues expression) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException,
			MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
			ParserConfigurationException, SAXException {

        List items = expression.getItems();

        String val;
        StringBuilder result = new StringBuilder();
        String prefix = expression.getLabel();
        // The label's length is read here, so getLabel must not return null.
        boolean firstItem = (prefix.length() > 0);
        boolean first = true;

        if (ListUtils.isNotEmpty(items)) {
            XmlDoc.Element context = object.getState();
            for (Iterator i = items.iterator(); i.hasNext();) {
                NamedCount item = (NamedCount) i.next();

                val = item.getName();
                if (item.getCount() == 1) {
                    if (Strings2.isEqual("name", item.getName())) {
                        val = object.getName();
                    }
                    else if (context != null) {
                        val = context.getValue(item.getName(), "");
                    }
                } else if (item.getCount() == 3) {
                    // function, resolve what the function evaluates to first
                    Expression function = FunctionCompiler.compile(item.getName(), FunctionRegistry.getLookup());

                    ExecutionContextHolder.current.set(new ExecutionContextHolder(context));
                    try {
                        Object fres = function.evaluate();

                        val = fres.toString();
                    }
                    finally {
                        ExecutionContextHolder.clear();
                    }
                }
                if (first) {
                    result.append(val);
                    first = false;
                }
                else {
                	String fix = (firstItem ? prefix : "");
                    result.append(fix + val);
                }
            }
        }

        return ((result.length() > 0) ? result.toString() : "");
    }

    /**
     * Decides what happens when the target already exists, selected by existing. A value of 0
     * returns null, 1 returns an unused sibling name from uniqueFile, and any other value deletes
     * the existing file or directory tree and returns the same path. A target that does not exist
     * is returned unchanged whatever the mode.
     */
    private File handleExisting(int existing, File to, String extension) throws IOException {
        if (to.exists() && existing == 0) {
            return null;
        } else if (to.exists()) {
            if (existing == 1) {
                to = uniqueFile(to, extension);
            } else {
                // replace the existing file
                FileUtils.deleteRecursively(to);
            }
        }

        return to;
    }

    /**
     * Finds the first free sibling name by inserting _1, _2 and so on before the last dot, keeping
     * any separately given trailing extension. Example: 'photo.jpg' with a null extension tries
     * 'photo_1.jpg' and then 'photo_2.jpg'. 'data.csv.zip' with extension '.zip' strips '.zip',
     * splits the rest into 'data' and 'csv', and tries 'data_1.csv.zip'.
     */
    private File uniqueFile(File f, String extension) {
        File d;
        int count;
        String base; 
        String ext;
        

        d = f.getParentFile();
        String name = f.getName();
        if (extension != null && name.endsWith(extension)) {
        	name = name.substring(0, name.length()-extension.length());
        }
        
        int mark = name.lastIndexOf('.');

        if (mark == -1) {
            base = name;
            ext = null;
        } else {
            base = name.substring(0, mark);

            // A name ending in a dot, such as 'file.', gets base 'file' and no extension, so the
            // candidates are 'file_1' and onward and the trailing dot is dropped.
            if (mark == (name.length() - 1)) {
                ext = null;
            } else {
                ext = name.substring(mark + 1);
            }
        }

        // If every candidate up to count Integer.MAX_VALUE - 1 exists, the loop ends and the last
        // candidate tried is returned even though it exists.
        for (count = 1; count < Integer.MAX_VALUE; count++) {
        	String str = base + "_" + count;
            if (ext != null) {
            	str += "." + ext;
            }
            if (extension != null) {
            	str += extension;
            }
            
            f = new File(d, str);

            if (!f.exists()) {
                break;
            }
        }

        return f;
    }

    /**
     * Returns the text after the last dot of n. When n has no dot, it returns the extension from
     * the object's revision data if the object has a revision, and null otherwise. Example:
     * 'archive.tar.gz' gives 'gz', and 'name.' gives an empty string rather than null.
     */
    private String extractSuffix(String n, AssetInfo obj) {
        String ext = null;
        int last = n.lastIndexOf(".");
        if (last >= 0) {
            ext = n.substring(last + 1);
        } else if (obj.hasRevision()) {
            ext = obj.getRevisionData().getExtension();
        }

        return ext;
    }
    
    /**
     * Will wait for all outstanding tasks to be completed and then shutdown
     */
	public void drain() {
		if (executor == null) {
			return;
		}
		// stopAll sits in finally, so the pool is stopped even when join throws.
		try {
			executor.join();	
		}
		finally {
			executor.stopAll();
		}
	}

    /**
     * Static bridges like this one forward to private instance methods for code that holds a
     * compiler reference but cannot reach its private members; each passes its arguments through
     * unchanged.
     */
    public static boolean executeBodyFor(ObjectRefCompiler compiler, MatchNode node, ExecutionState state, AssetInfo ao, ResultVisitor v, ServerSession session, boolean recursive, boolean includeCollections)
			throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
			XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException {
   	
    	return compiler.executeBody(node, state, ao, v, session, recursive, includeCollections);
    	
    }
    
    public static void notifyProgressFor(ObjectRefCompiler compiler, long size) {
    	
    	compiler.notifyProgress(size);
    	
    }
    
    public static File handleExistingFor(ObjectRefCompiler compiler, int existing, File to, String extension) throws IOException {
    	
    	return compiler.handleExisting(existing, to, extension);
    	
    }
    
    public static ProgressOutputStream createOutputFor(ObjectRefCompiler compiler, OutputStream stream, ServerSession session) {
    	
    	return compiler.createOutput(stream, session);
    	
    }
    
    public static void notifyStartedFor(ObjectRefCompiler compiler, MatchNode node, AssetInfo ao, long size) {
    	
    	compiler.notifyStarted(node, ao, size);
    	
    }

    public static String buildPathFor(ObjectRefCompiler compiler, AssetInfo object, ItemList expression)
    		throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException,
    			   MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
    			   ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
    			   ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
    			   ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
    			   ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
    			   ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
    			   arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
    			   ParserConfigurationException, SAXException {
    	
    	return compiler.buildPath(object, expression);
    	
    }

    public static File resolvePathFor(ObjectRefCompiler compiler, File base, String path, int limitTo) {
    	
    	return compiler.resolvePath(base, path, limitTo);
    	
    }

    public static String buildNameFor(ObjectRefCompiler compiler, AssetInfo object, LabeledValues expression)
    	throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException,
    		   MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
    		   ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
    		   ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
    		   ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
    		   ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
    		   ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
    		   arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
    		   ParserConfigurationException, SAXException {
    	
    	return compiler.buildName(object, expression);
    	
    }

    public static ProgressInputStream createStreamReaderFor(ObjectRefCompiler compiler, ArchiveDirectory ad) {
    	
    	return compiler.createStreamReader(ad);
    	
    }

    public static String extractSuffixFor(ObjectRefCompiler compiler, String n, AssetInfo obj) {
    	
    	return compiler.extractSuffix(n, obj);
    	
    }

	public static void processPathChildrenFor(ObjectRefCompiler compiler, MatchNode node, File base, AssetInfo baseObject, ResultVisitor v) 
			throws ExSyntaxError, NamedFunction.InvalidNumberOfArguments, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid {
		
    	compiler.processPathChildren(node, base, baseObject, v);
    	
    }    

	public static void incrementCountFor(ObjectRefCompiler compiler) {
		compiler.incrementCount();
	}

    public static void notifyFinishedFor(ObjectRefCompiler compiler, MatchNode node, AssetInfo ao, long size) {
    	
    	compiler.notifyFinished(node, ao, size);
    	
    }

    // Throws any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so the unchecked cast does nothing
        // at run time and the original throwable, checked or not, is thrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(x), which tells the
        // compiler that control stops there.
        throw (T) thrown;
    }

	/**
	 * Extends Throwable rather than Exception, so handlers that catch Exception, like the one in
	 * processPathChildren, let it pass through.
	 */
	public static class ExTerminated extends Throwable
	{
		public ExTerminated()
		{
			super("Asset compilation terminated");
		}
	}

	public static class ExTimeout extends Throwable
	{
	}
}
