package arc.exception;

// for operation not permitted during identity restoration.
public class ExLoginIdentityRestore extends Exception
{}
