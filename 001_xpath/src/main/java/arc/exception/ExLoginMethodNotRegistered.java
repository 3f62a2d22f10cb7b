package arc.exception;

//	 attempted operation on a login method that is not registered for identity
public class ExLoginMethodNotRegistered extends Exception
{}
