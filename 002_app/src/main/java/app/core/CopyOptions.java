package app.core;

/**
 * How IoUtils copies a stream: the block size, the largest block, and the
 * length above which a large copy (two alternating buffers) is made.
 */
public class CopyOptions {

  /**
   * Whether a large-copy threshold applies; when false no copy is large.
   */
  public boolean useThreshold = true;

  /**
   * The length above which a copy is large, or -1 for none.
   */
  public long threshold = -1L;

  public long blockSize = 512L;

  public long maxSize = Long.MAX_VALUE;

  public boolean isThresholdEnabled()
  {
    return this.threshold != -1L;
  }
}
