/*
 * Unchecked, message-less exception, so callers need not declare or catch it.
 */
package arc.lock;

public class ExLockTimeout extends RuntimeException {
	
    public ExLockTimeout() {
	
    }
	
}
