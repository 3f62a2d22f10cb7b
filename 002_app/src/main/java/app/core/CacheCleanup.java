/*
 * Deferred task that deletes an entry's cache file and drops its key, holding the entries lock so
 * it cannot interleave with getOrCreateExport.
 */
package app.core;

import java.io.File;

final class CacheCleanup implements Task2
{
  final AssetKey key;

  CacheCleanup(AssetKey key)
  {
    this.key = key;
  }

  @Override
  public void run()
  {
    synchronized (AssetFileCache.entries)
    {
      File file = AssetFileCache.cacheFileFor(key);
      if (file.exists()) FileUtils.deleteQuietly(file);
      AssetFileCache.entries.remove(key);
    }
  }
}
