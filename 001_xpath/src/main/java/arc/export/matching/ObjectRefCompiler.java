/*
 * Holds one static ThreadLocal, so each thread reads and writes its own value slot.
 */
package arc.export.matching;

public class ObjectRefCompiler
{
	private static ThreadLocal threadState = new ThreadLocal();
}
