package arc.exception;

// for operation canceled because a setting up a login method that already exists
public class ExLoginMethodExists extends Throwable
{}
