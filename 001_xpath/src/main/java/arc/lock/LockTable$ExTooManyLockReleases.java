package arc.lock;

public class LockTable$ExTooManyLockReleases extends Exception {
	
    public LockTable$ExTooManyLockReleases() {
	
    }
	
}
