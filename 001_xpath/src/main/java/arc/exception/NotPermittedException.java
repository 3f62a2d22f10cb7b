package arc.exception;

// for operations not permitted by user
public class NotPermittedException extends Throwable
{}
