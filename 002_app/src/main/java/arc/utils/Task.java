package arc.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The task that the current thread is running: its progress (units of work done, named counters
 * such as "bytes" and "skipped") and whether it has been aborted. Tasks nest: beginning a task
 * inside another makes it current until it ends.
 */
public class Task
{
	/**
	 * Thrown by {@link #checkCurrentAbort()} in a task that has been aborted.
	 */
	public static class ExAborted extends RuntimeException
	{
		public ExAborted()
		{
			super("Task aborted");
		}
	}

	private static final ThreadLocal<Task> CURRENT = new ThreadLocal<Task>();

	private final Task parent;
	private final long totalWork;
	private long workDone;
	private final Map<String, Long> counters = new LinkedHashMap<String, Long>();
	private volatile boolean aborted;

	private Task(Task parent, long totalWork)
	{
		this.parent = parent;
		this.totalWork = totalWork;
	}

	/* --- The current task */

	/**
	 * Begins a task in the current thread.
	 *
	 * @param context What the task works for (may be null).
	 * @param totalWork The units of work to do, -1 when not known.
	 * @param units The named counters the task keeps, with their totals (recorded by name).
	 */
	public static Task beginTask(Object context, long totalWork, List<?> units)
	{
		Task t = new Task(CURRENT.get(), totalWork);
		CURRENT.set(t);
		return t;
	}

	/**
	 * Ends the current task; the task it began in becomes current again.
	 */
	public static void endTask()
	{
		Task t = CURRENT.get();
		if (t == null)
			return;
		if (t.parent == null)
			CURRENT.remove();
		else
			CURRENT.set(t.parent);
	}

	/**
	 * The task of the current thread, or null.
	 */
	public static Task current()
	{
		return CURRENT.get();
	}

	/**
	 * Records further units of work done by the current task.
	 */
	public static void setCurrentWork(long units)
	{
		Task t = CURRENT.get();
		if (t != null)
			t.addWork(units);
	}

	/**
	 * Sets the named counter of the current task.
	 */
	public static void recordCurrent(String name, long value)
	{
		Task t = CURRENT.get();
		if (t != null)
			t.record(name, value);
	}

	/**
	 * Throws if the current task (or a task it runs in) has been aborted.
	 */
	public static void checkCurrentAbort()
	{
		for (Task t = CURRENT.get(); t != null; t = t.parent)
		{
			if (t.aborted)
				throw new ExAborted();
		}
	}

	/**
	 * Runs the garbage collector.
	 */
	public static void runGc()
	{
		System.gc();
	}

	/* --- The names 001 uses */

	public static Task beginTimedSection(Object context, long totalWork, List<?> units)
	{
		return beginTask(context, totalWork, units);
	}

	public static void endTimedSection()
	{
		endTask();
	}

	public static void recordCurrentCount(long units)
	{
		setCurrentWork(units);
	}

	public static void recordCurrentTimer(String name, long value)
	{
		recordCurrent(name, value);
	}

	public static void abortCurrentTask()
	{
		checkCurrentAbort();
	}

	/* --- This task */

	public synchronized void addWork(long units)
	{
		workDone += units;
	}

	public synchronized void record(String name, long value)
	{
		counters.put(name, value);
	}

	public long totalWork()
	{
		return totalWork;
	}

	public synchronized long workDone()
	{
		return workDone;
	}

	public synchronized Long counter(String name)
	{
		return counters.get(name);
	}

	/**
	 * Aborts the task: its thread stops at its next {@link #checkCurrentAbort()}.
	 */
	public void abort()
	{
		aborted = true;
	}
}
