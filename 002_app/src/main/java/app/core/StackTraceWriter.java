package app.core;

/**
 * The name some callers use for {@link Errors}.
 */
public class StackTraceWriter extends Errors
{
}
