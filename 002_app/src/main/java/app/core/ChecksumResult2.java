/*
 * Pairs the number of bytes read with their CRC-32 value; only the CRC has a getter.
 */
package app.core;

public class ChecksumResult2 
{
  private long length;
  private long crc;

  public ChecksumResult2(long length, long crc)
  {
    this.length = length;
    this.crc = crc;
  }

  public long getCrc()
  {
    return crc;
  }
}
