/*
 * Unchecked through WrappedException; only the implicit no-argument constructor exists, so it
 * carries no cause.
 */
package arc.exception;

public class RuntimeIoException extends WrappedException
{
}
