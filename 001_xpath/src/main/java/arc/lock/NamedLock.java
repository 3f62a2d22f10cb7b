/*
 * Identifies a lock by a key object, and both equality and hashing defer to that key. Two
 * instances with equal keys therefore act as one entry in hash-based collections.
 */
package arc.lock;

import java.util.Objects;

public class NamedLock {

    private Object key;

    public Object getKey() {
	return key;
    }

    @Override
    public boolean equals(Object rhs) {
	NamedLock n = (NamedLock) rhs;
        return Objects.equals(key, n.getKey());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

	/**
	 * Extends ExTimeout, so any handler that catches ExTimeout also catches this.
	 */
	public static class ExDeadlock extends NamedLock.ExTimeout {
	
	    public ExDeadlock() {
	
	    }
    
	}

	public static class ExTimeout extends Exception {
	
	    public ExTimeout() {
		
	    }
	
	}
}
