/*
 * Holds only a nested message-less Throwable subclass, which catch (Exception) blocks do not
 * intercept.
 */
package arc.lock;

public class LockFile {

	public static class ExAlreadyLocked extends Throwable {
	
	    public ExAlreadyLocked() {
	
	    }
	
	}
}
