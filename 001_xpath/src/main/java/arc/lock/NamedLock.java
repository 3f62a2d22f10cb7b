package arc.lock;

public class NamedLock {

    private Object key;

    public Object getKey() {
	return key;
    }

    @Override
    public boolean equals(Object rhs) {
	NamedLock n = (NamedLock) rhs;
        return key.equals(n.getKey());
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

	public static class ExDeadlock extends NamedLock.ExTimeout {
	
	    public ExDeadlock() {
	
	    }
    
	}

	public static class ExTimeout extends Exception {
	
	    public ExTimeout() {
		
	    }
	
	}
}
