package app.core;

import java.util.Arrays;

public class GrowableByteArray 
{
  private byte[] buffer;
  private int size;

  public GrowableByteArray(int initialCapacity)
  {
    buffer = new byte[initialCapacity];
    size = 0;
  }

  public void write(byte value)
  {
    if (size >= buffer.length) {
      // need to resize.
      buffer = Arrays.copyOf(buffer, Math.max(1, buffer.length * 2));
    }

    buffer[size++] = value;
  }

  // return number of bytes written
  public int size()
  {
    return size;
  }

  // NOTE: the returned array may be longer than size() indicates,
  // only the first size() bytes are valid.
  public byte[] toByteArray()
  {
    return buffer;
  }
}
