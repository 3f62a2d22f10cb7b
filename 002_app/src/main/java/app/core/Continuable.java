package app.core;

/**
 * An input of unknown length that may ask a copy to stop before its end.
 */
public interface Continuable
{
  /**
   * Whether a copy should go on reading.
   */
  boolean shouldContinue();
}
