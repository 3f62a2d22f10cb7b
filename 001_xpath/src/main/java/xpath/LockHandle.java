package xpath;

/**
 * The handle that {@link arc.lock.LockTable} keeps for its locks (none of its operations are called yet).
 */
public class LockHandle
{
}
