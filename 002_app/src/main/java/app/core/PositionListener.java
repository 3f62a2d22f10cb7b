package app.core;

/**
 * Interface for listeners that are notified of positions in a stream.
 */
public interface PositionListener
{
  /**
   * Triggered for the given position in the stream.
   */
  void onPosition(long position);

  /**
   * Triggered for the given named point at the given position in the
   * stream.
   */
  void onNamedPosition(String name, long position);
}


/* end of file */
