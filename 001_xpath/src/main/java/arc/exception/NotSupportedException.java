/*
 * Memberless direct Throwable subclass; being checked, it must be declared where thrown.
 */
package arc.exception;

public class NotSupportedException extends Throwable 
{
}
