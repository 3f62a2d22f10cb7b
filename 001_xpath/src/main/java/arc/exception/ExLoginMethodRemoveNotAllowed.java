/*
 * Memberless direct Throwable subclass; callers must declare or catch it.
 */
package arc.exception;

public class ExLoginMethodRemoveNotAllowed extends Throwable
{}
