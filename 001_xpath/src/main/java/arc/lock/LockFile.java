package arc.lock;

public class LockFile {

}
