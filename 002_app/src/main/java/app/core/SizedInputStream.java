package app.core;

/**
 * An input that knows the buffer size it is best read with.
 */
public interface SizedInputStream
{
  int getPreferredBufferSize();
}
