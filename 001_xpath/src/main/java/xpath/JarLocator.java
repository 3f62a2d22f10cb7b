/*
 * Finds where this class was loaded from by URL-decoding its code source path, and returns that
 * path as a File only when it ends in .jar, ignoring case.
 */
package xpath;

import java.io.File;
import java.net.URLDecoder;

public class JarLocator
{
  public static String getCodePath ()
  {
    String jarPath = JarLocator.class.getProtectionDomain ().getCodeSource ().getLocation ().getPath ();
    try
    {
      return URLDecoder.decode (jarPath, "UTF-8");
    } catch (Throwable t)
    {
      return null;
    }
  }

  public static File jarFile ()
  {
    String codePath = getCodePath ();
    if (codePath == null)
      return null;
    else if (codePath.toLowerCase ().endsWith (".jar"))
      return new File (codePath);
    else
      return null;
  }
}
