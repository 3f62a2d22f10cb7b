/*
 * Checked IOException subtype; each constructor passes its message and cause straight through.
 */
package arc.network;

import java.io.IOException;

public class ExIO extends IOException
{
  public ExIO()
  {
    super();
  }

  public ExIO(String s)
  {
    super(s);
  }

  public ExIO(String s, Throwable t)
  {
    super(s, t);
  }
}
