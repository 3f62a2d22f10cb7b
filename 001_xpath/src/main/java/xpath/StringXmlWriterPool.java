package xpath;

import arc.xml.XmlStringWriter;

import java.util.Stack;

public class StringXmlWriterPool
{
  /** Allocate one XML writer from the available resource set.
   */
  public static synchronized XmlStringWriter acquire()
  {
    if (pool.empty())
    {
      XmlStringWriter newWriter = new XmlStringWriter(32768);
      allocated = true;
      return newWriter;
    }
    else
      return (XmlStringWriter)pool.pop();
  }
  
  /** Release one XML writer back into the available resource set, and reset it.
    * @param releaseWriter is the writer to release.
    */
  public static synchronized void release(XmlStringWriter releaseWriter)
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
