/*
 * Memberless direct Throwable subclass; throws clauses must name it since it is checked.
 */
package arc.exception;

public class RecoveryException extends Throwable
{
}
