package arc.exception;

// the user is not authorized for the requested operation
public class ExNotAuthorized extends Throwable
{}
