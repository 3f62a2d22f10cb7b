/*
 * Extends Throwable directly, not Exception, so it is checked and has only the default
 * constructor.
 */
package arc.exception;

public class AuthenticationException extends Throwable
{}
