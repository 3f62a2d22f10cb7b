/*
 * Service agent.config.cache.unset clears the configured cache directory by setting it to null; it
 * reads no arguments and writes no output.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class ConfigCacheUnsetService implements Service
{
  @Override
  public String getName()
  {
    return "agent.config.cache.unset";
  }

  @Override
  public void execute(String name, XmlDoc.Element args, XmlWriter output)
  {
    CacheConfiguration config = CacheConfiguration.getInstance();
    config.setCacheDir(null);
  }
}
