/*
 * Memberless RuntimeException subclass, so throwing it needs no throws clause.
 */
package arc.exception;

public class NotImplementedException extends RuntimeException
{
}
