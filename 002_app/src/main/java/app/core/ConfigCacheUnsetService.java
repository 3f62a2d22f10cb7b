package app.core;

public class ConfigCacheUnsetService implements Service
{
  @Override
  public String getName()
  {
    return "agent.config.cache.unset";
  }

  @Override
  public void execute(String name, XmlElement args, XmlWriter output)
  {
    CacheConfiguration config = CacheConfiguration.getInstance();
    config.setCacheDir(null);
  }
}
