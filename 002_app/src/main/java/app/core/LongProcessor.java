/*
 * Declares a single operation that maps one long to another and may throw IOException.
 */
package app.core;

import java.io.IOException;

public interface LongProcessor 
{
  public long process(
    long value)
    throws IOException;
}
