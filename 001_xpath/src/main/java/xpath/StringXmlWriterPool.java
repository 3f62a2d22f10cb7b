package xpath;

import java.util.Stack;

public class StringXmlWriterPool
{
  /** Allocate one XML writer from the available resource set.
   */
  public static synchronized StringXmlWriter acquire()
  {
    if (pool.empty())
    {
      StringXmlWriter newWriter = new StringXmlWriter(32768);
      allocated = true;
      return newWriter;
    }
    else
      return (StringXmlWriter)pool.pop();
  }
  
  /** Release one XML writer back into the available resource set, and reset it.
    * @param releaseWriter is the writer to release.
    */
  public static synchronized void release(StringXmlWriter releaseWriter)
  {
    if (releaseWriter == null)
      return;
    if (releaseWriter.isBufferReleased())
      return;
    if (allocated)
    {
      try
      {
        releaseWriter.reset();
        pool.push(releaseWriter);
      }
      catch (Throwable ioe)
      {
      }
    }
  }

  // Pool of writers.  When one is released, it goes into this stack.
  private static Stack pool = new Stack();
  
  private static boolean allocated = false;
}
