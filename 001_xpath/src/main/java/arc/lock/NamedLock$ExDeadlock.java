package arc.lock;

public class NamedLock$ExDeadlock extends NamedLock$ExTimeout {
	
    public NamedLock$ExDeadlock() {
	
    }
    
}
