package arc.exception;

// the requested object is locked by another (or the same) user.
public class LockedException extends Throwable
{}
