/*
 * Orders ThreadSnapshot objects so the thread with the most CPU time comes first, reading each
 * thread's current CPU time from the ThreadMXBean on every comparison.
 */
package app.core;

import java.lang.management.ThreadMXBean;
import java.util.Comparator;

final class CpuTimeComparator implements Comparator {
	final ThreadMXBean bean;

	CpuTimeComparator(ThreadMXBean bean) {
		this.bean = bean;
	}

	public int compareCpu(ThreadSnapshot one, ThreadSnapshot two) {
		long threadOne = bean.getThreadCpuTime(one.getThread().getId());
		long threadTwo = bean.getThreadCpuTime(two.getThread().getId());

		// sorts by descending cpu time
		if (threadOne < threadTwo) {
			// Example: 10 ms against 40 ms returns 1, so the 40 ms thread sorts ahead.
			return 1;
		}

		if (threadOne > threadTwo) {
			return -1;
		}

		return 0;
	}

	@Override
	public int compare(Object left, Object right) {
		// Raw Comparator, so an argument that is not a ThreadSnapshot throws ClassCastException.
		return compareCpu((ThreadSnapshot) left, (ThreadSnapshot) right);
	}
}
