package arc.lock;

public class LockFile$ExAlreadyLocked extends Throwable {
	
    public LockFile$ExAlreadyLocked() {
	
    }
	
}
