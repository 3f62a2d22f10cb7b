/*
 * Produces a text dump of the JVM's live threads. It writes a header, then one block per selected
 * thread with its state, optional CPU and user time, note, pooled-thread execution context and
 * stack, then a summary of state counts. dump() gets snapshots from collectThreads, which builds
 * them through classify and then may keep only the busiest threads by CPU time. classify filters
 * by state, current thread, ids, name terms and frames. One ThreadStateCounts object is passed
 * along that path, and states are counted before the other filters run, so the summary also covers
 * threads left out of the listing.
 */
package app.core;

import arc.utils.DateTime;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreadDumps {
	public static void printDump() {
		// Passes the default dump through DumpFormatter before printing it to standard output.
		System.out.println(DumpFormatter.format2(3, "thread-dump", defaultDump()));
	}

	public static String defaultDump() {
		return dump(DumpOptions.DEFAULT);
	}

	public static void appendThreadContext(Thread rawThread, StringBuffer text) {
		if (rawThread instanceof PooledThread) {
			text.append("---- Execution Context ----\n");

			PooledThread thread = (PooledThread) rawThread;

			thread.appendContext(text);

			text.append("\n" + //
					"--------------------------\n");
		}
	}

	public static String dump(DumpOptions options) {
		StringBuffer sb;

		if (options == null) {
			// A null argument falls back to DEFAULT, which includes every state and applies no
			// filters.
			options = DumpOptions.DEFAULT;
		}

		sb = new StringBuffer(4 * 1024);

		sb.append("======== Thread Stack Trace Dump ============\n");
		sb.append("\n");
		sb.append(DateTime.formatNow());
		sb.append("\n");

		if (options.header != null) {
			sb.append("\n");
			sb.append(options.header);
			sb.append("\n\n");
		}

		ThreadMXBean bean = ManagementFactory.getThreadMXBean();

		ThreadStateCounts counts = new ThreadStateCounts();

		List<ThreadSnapshot> threads= collectThreads(options,counts);

		for (ThreadSnapshot item : threads) {
			Thread thread = item.getThread();
			StackTraceElement[] stack = item.getStackTrace();
			ThreadState state = item.getState();

			sb.append("---------- Thread --------\n");
			sb.append(ThreadDescriber.describe(thread));
			sb.append("\n\n");
			sb.append("State: "+state);
			sb.append("\n");
			
			// show CPU timing if supported and enabled
			if (bean.isThreadCpuTimeSupported() && bean.isThreadCpuTimeEnabled()) {
				sb.append("\n");
				long cpuTime = bean.getThreadCpuTime(thread.getId());
				long userTime = bean.getThreadUserTime(thread.getId());

				sb.append("CPU  Time (ms): " + (cpuTime / 1000000));
				sb.append("\n");
				sb.append("User Time (ms): " + (userTime / 1000000));
				sb.append("\n");
			}

			// Printed only when the notes collection holds an entry for this exact thread.
			String note = findNote(thread, options.notes);

			if (note != null) {
				sb.append(note);
				sb.append("\n");
			}

			sb.append("\n");
			// The execution context block appears only for PooledThread instances and comes before
			// the stack.
			appendThreadContext(thread, sb);
			Errors.appendStackTrace(sb, stack);
			sb.append("\n");
		}

		sb.append("\n");
		sb.append("\n");

		sb.append("==============================================");
		sb.append("\nSummary:\n");
		sb.append("\n");

		sb.append("  Running:       " + counts.running + "\n");
		sb.append("  Waiting:       " + counts.waiting + "\n");
		sb.append("  Sleeping:      " + counts.sleeping + "\n");
		sb.append("  Socket (read): " + counts.socket + "\n\n");

		sb.append("==============================================");

		return sb.toString();
	}
	
	private static List<ThreadSnapshot> collectThreads(DumpOptions options, ThreadStateCounts counts) {
		// One call captures the stacks of all live threads together.
		Map stacks = PooledThread.getAllStackTraces();
		List<ThreadSnapshot> snapshots = buildSnapshots(stacks, options, counts);
		snapshots = limitByCpu(snapshots, options);

		return snapshots;
	}
	
	private static List<ThreadSnapshot> buildSnapshots
			(Map stacks,DumpOptions options, ThreadStateCounts counts) {
		// Counts every live thread before any filtering.
		counts.total = stacks.size();
		List<ThreadSnapshot> filtered = new ArrayList<ThreadSnapshot>(stacks.size());

		for (Object e : stacks.entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			Thread thread = (Thread) entry.getKey();
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();

			ThreadState state = classify(thread, stack, options, counts);
			
			// A null state means classify rejected the thread.
			if (state == null) {
				continue;
			}
			filtered.add(new ThreadSnapshot(thread, stack, state));
		}
		return filtered;
	}

	private static List<ThreadSnapshot> limitByCpu(List<ThreadSnapshot> snapshots, DumpOptions options) {
		if (options.maxThreads == null) {
			// Without a limit, snapshots keep the order in which the stack map yields them.
			return snapshots;
		}
		ThreadMXBean bean = ManagementFactory.getThreadMXBean();

		boolean enabled = bean.isThreadCpuTimeSupported()
				&& bean.isThreadCpuTimeEnabled();

		if (!enabled) {
			// When CPU time cannot be measured, the limit is ignored and every snapshot is kept.
			return snapshots;
		}

		// Sorts in place, highest CPU time first. With maxThreads 2 and CPU times of 5, 40 and 12
		// ms, the 40 and 12 ms threads are kept.
		Collections.sort(snapshots, new CpuTimeComparator(bean));

		List<ThreadSnapshot> limited = new ArrayList<ThreadSnapshot>(
				snapshots.size());

		int count = 0;

		for (ThreadSnapshot item : snapshots) {
			limited.add(item);

			count++;

			if (count == options.maxThreads) {
				break;
			}
		}

		return limited;
	}
	/**
	 * Returns true at the first frame whose "class.method" or bare method name is in the
	 * collection, so both "java.lang.Thread.sleep" and "sleep" match that frame. An empty stack
	 * returns false.
	 */
	private static boolean matchesAnyFrame(StackTraceElement[] stack,
			Collection requirements) {
		/*
		 * if we find any one of the required stack entries, we're good
		 */

		for (StackTraceElement item : stack) {
			if (requirements.contains(item.getClassName() + "."
					+ item.getMethodName())) {
				return true;
			}

			if (requirements.contains(item.getMethodName())) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Compares lowercased text with lowercased terms and adds each term found to matchedTerms. It
	 * returns true once that set covers every term, including terms found by earlier calls that
	 * shared the set. Empty terms return false.
	 */
	private static boolean containsAllTerms(String text, Collection terms,
			Set matchedTerms) {
		if (CollectionUtils.isEmpty(terms)) {
			return false;
		}

		text = text.toLowerCase();

		for (Object term : terms) {
			String key = ((String) term).toLowerCase();

			if (text.contains(key)) {
				matchedTerms.add(term);
			}
		}

		if (matchedTerms.containsAll(terms)) {
			return true;
		}

		return false;

	}
	/**
	 * The top frame decides the state: "wait", "sleep" and socketRead0 or socketAccept (any case)
	 * each have their own state, and anything else is RUNNING. The counter is bumped before the
	 * include flag is checked. An empty stack stays RUNNING, is not counted and skips
	 * includeRunning. The current-thread, id, name, required-frame and excluded-frame filters then
	 * run in that order.
	 */
	private static ThreadState classify(Thread thread,
			StackTraceElement[] stack, DumpOptions options,
			ThreadStateCounts counts) {
		/*
		 * filter out threads we don't care about
		 */

		ThreadState state = ThreadState.RUNNING;

		if (stack.length > 0) {
			String topMethod = stack[0].getMethodName();

			if (topMethod.equals("wait")) {
				counts.waiting++;
				state = ThreadState.WAITING;
				if (options.includeWaiting == false) {
					return null;
				}
			} else if (topMethod.equals("sleep")) {
				counts.sleeping++;
				state = ThreadState.SLEEPING;
				if (options.includeSleeping == false) {
					return null;
				}
			} else if (topMethod.equalsIgnoreCase("socketRead0")
					|| topMethod.equalsIgnoreCase("socketAccept")) {
				counts.socket++;
				state = ThreadState.SOCKET;
				if (options.includeSocket == false) {
					return null;
				}
			} else {
				counts.running++;
				if (options.includeRunning == false) {
					return null;
				}
			}
		}

		if (options.includeCurrent == false) {
			// Drops the thread that is producing this dump.
			if (thread.getId() == PooledThread.currentThread().getId()) {
				// remove the current thread from the output
				return null;
			}
		}

		if (options.threadIds != null) {
			// getId() is boxed to Long, so the list must hold Long values for any id to match.
			if (!options.threadIds.contains(thread.getId())) {
				return null;
			}
		}

		/*
		 * ok, we matched the right type of thread, now test the name and frame
		 * filters
		 */

		if (matchesFilter(thread, stack, options)) {
			// we got a match
		} else {
			// no include requirements were met
			return null;
		}

		// Any one required frame is enough to keep the thread.
		if (options.requiredFrames != null) {
			if (matchesAnyFrame(stack, options.requiredFrames)) {
				// at least one required frame was run
			} else {
				// none of the required frames were run
				return null;
			}
		}

		// Any excluded frame drops the thread, even one that passed the required-frame check.
		if (options.excludedFrames != null) {
			if (matchesAnyFrame(stack, options.excludedFrames)) {
				return null;
			}
		}

		return state;
	}
	/**
	 * With no include terms, every thread passes. Otherwise the thread name, each frame's class,
	 * method and file names, and a pooled thread's context text are searched with one shared
	 * matched set. Terms may therefore be met in different places: with terms "pool" and "read",
	 * the name "pool-1" supplies "pool" and the method socketRead0 supplies "read".
	 */
	private static boolean matchesFilter(Thread thread,
			StackTraceElement[] stack, DumpOptions options) {
		/*
		 * if there are include terms, then we must match ALL terms by the end
		 * of the loop
		 */
		if (CollectionUtils.isEmpty(options.includeNames)) {
			return true;
		}

		Set matchedTerms = new HashSet();

		if (containsAllTerms(thread.getName(), options.includeNames,
				matchedTerms)) {
			// all include terms satisfied
			return true;
		}

		for (StackTraceElement item : stack) {
			String className = item.getClassName();
			String methodName = item.getMethodName();
			String fileName = item.getFileName();

			if (className != null
					&& containsAllTerms(className, options.includeNames,
							matchedTerms)) {
				return true;
			}

			if (methodName != null
					&& containsAllTerms(methodName, options.includeNames,
							matchedTerms)) {
				return true;
			}

			if (fileName != null
					&& containsAllTerms(fileName, options.includeNames,
							matchedTerms)) {
				return true;
			}
		}

		// Context text exists only for pooled threads, so it is searched last and only for them.
		if (thread instanceof PooledThread) {
			StringBuffer builder = new StringBuffer();

			PooledThread pooled = (PooledThread) thread;
			pooled.appendContext(builder);

			if (containsAllTerms(builder.toString(), options.includeNames,
					matchedTerms)) {
				return true;
			}
		}

		if (matchedTerms.containsAll(options.includeNames)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the note of the first entry whose thread equals this one; each entry is cast to
	 * ThreadNote.
	 */
	private static String findNote(Thread thread, Collection notes) {
		/*
		 * find the note recorded for the given thread, if any
		 */

		if (notes == null) {
			return null;
		}

		for (Object item : notes) {
			ThreadNote note = (ThreadNote) item;

			if (note.getThread().equals(thread)) {
				return note.getNote();
			}
		}

		return null;
	}

}
