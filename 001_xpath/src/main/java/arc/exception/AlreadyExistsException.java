/*
 * Checked exception with only the implicit no-argument constructor, so its message is null.
 */
package arc.exception;

public class AlreadyExistsException extends Exception
{
}
