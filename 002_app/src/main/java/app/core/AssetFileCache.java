/*
 * Caches downloaded asset content on disk so a later request for the same asset can be served from
 * a file instead of a new download. fetchAsset first asks the server for the asset's metadata to
 * build an AssetKey. getOrCreateExport then returns one of three things: a task over a cache file
 * already on disk, the task already registered for an equal key, or a new download task aimed at
 * the cache path, which it registers. The entries map is shared with CacheCleanup, which removes
 * keys and files under the same lock. setCacheDir must run before any path is built, since
 * buildCachePath reads cacheDir and levelSizes.
 */
package app.core;

import arc.xml.XmlStringWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.dti.agent.modules.asset.Asset;
import arc.mf.dti.agent.server.RoutingTable;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
  *  Utilise un arbre de fichiers pour enregistrer les actifs téléchargés au cas où ils seraient
  *  demandés dans le futur!
  */
public class AssetFileCache
{
  /** Répertoire de base pour la structure de mise en cache */
  private static File cacheDir;

  /** Chaque niveau correspond à une dimension dans les identifiants d'actifs (de gauche à droite) */
  private static long[] levelSizes;
  /**
   * Maps each AssetKey to the download task writing its cache file; getOrCreateExport and
   * CacheCleanup synchronize on the map itself when using it.
   */
  static Map entries = new HashMap();

  /**
   * Creates the directory before storing it, then rebuilds the level divisors that buildCachePath
   * uses.
   */
  public static void setCacheDir(File cacheDir) 
  {
    FileUtils.makeDirs(cacheDir);
    AssetFileCache.cacheDir = cacheDir;
    initLevelSizes();
  }

  /**
   * Compares against the current directory, so setCacheDir must have run first; an equal directory
   * changes nothing. Otherwise the old tree's contents and all tracked entries are discarded
   * before switching, so no key is left pointing at a file in the old tree.
   */
  public static synchronized void changeCacheDir(File cacheDir) throws IOException 
  {
    if (AssetFileCache.cacheDir.equals(cacheDir)) return;
    clearCache(null);
    FileUtils.makeDirs(cacheDir);
    AssetFileCache.cacheDir = cacheDir;
    initLevelSizes();
  }

  /**
   * Fills the divisors from right to left, giving {10^10, 10^8, 10^6, 10^4, 100}: each level after
   * the first takes two decimal digits of the id, and the first level takes everything above ten
   * digits.
   */
  private static void initLevelSizes()
  {
    levelSizes = new long[5];
    long requestedSize = 100;
    for (int i = levelSizes.length - 1; i >= 0; i--)
    {
      levelSizes[i] = requestedSize;
      requestedSize *= 100;
    }
  }

  /**
   * changeCacheDir passes a null listener here; entries are cleared after the files are deleted,
   * so tasks still running are no longer found by key.
   */
  public static synchronized void clearCache(FileVisitListener listener) throws IOException 
  {
    FileUtils.deleteChildren(cacheDir, listener);
    entries.clear();
  }

  /**
    *  Récupère l'actif spécifié par identifiant
    *  Si l'actif correspondant à l'identifiant est trouvé dans le cache, cela renvoie un contenu d'actif 
    *  téléchargé précédemment. 
    *  Sinon, cela renvoie la tâche d'exportation d'actif associée à cet actif, créée au besoin.
    */
  public static AssetDownloadTask2 fetchAsset(String host, long id,
        int version, boolean latest, boolean decompress)
      throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
          ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
          ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
          ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
          ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
          ServerClient.ExSessionInvalid, Asset.ExNoContent, RoutingTable.ExNoRoute,
          XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
          IOException 
  {
    AssetKey key = fetchAssetInfo(host, id, version, latest);
    return getOrCreateExport(host, key, version, decompress);
  }

  private static AssetKey fetchAssetInfo(String host, long id,
        int version, boolean latest)
      throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
          ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
          ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
          ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
          ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
          ServerClient.ExSessionInvalid, Asset.ExNoContent, RoutingTable.ExNoRoute,
          XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
          IOException
  {
    // The connection is closed in the finally block whatever the outcome, including when
    // ExNoContent is thrown.
    ServerConnection client = RoutingTable.lookup(host).getConnection();
    try
    {
      XmlStringWriter args = new XmlStringWriter();
      args.add("id", new String[]{"version", String.valueOf(version)}, id);
      XmlDoc.Element result = client.invoke("asset.get", args.encode());

      // A missing content id reads as -1, meaning the asset has no content, and that case is
      // reported as ExNoContent.
      int contentId = result.getInt("asset/content/@id", -1);
      if (contentId == -1) throw new Asset.ExNoContent(id, version);

      String nodeName = result.getString("asset/name");
      String nodeExtension = result.getString("asset/content/type/@ext");
      // The extension is taken from the asset name, falling back to the content type's extension
      // when the name yields none.
      String nodeFileName = FileUtils.getExtension(nodeName);
      if (nodeFileName == null) nodeFileName = nodeExtension;
      String nodeBaseName = FileUtils.removeExtension(nodeName);

      String assetVersion = result.getString("asset/@version");

      // Example: name report.pdf at server version 4 gives report_v_4.pdf; with no base name, id
      // 42 gives asset_id_42_v_4 plus any extension. The version in the name is the one the server
      // returned, not the one requested.
      if (nodeBaseName == null) nodeBaseName = "asset_id_" + id;
      String fileName = nodeBaseName + "_v_" + assetVersion;
      if (nodeFileName != null) fileName += "." + nodeFileName;
      return new AssetKey(id, version, contentId, latest, fileName);
    } 
    finally
    {
      client.disconnect();
    }
  }

  /**
   * Lookup and insertion happen under one lock, so concurrent calls with equal keys end up sharing
   * one task.
   */
  private static AssetDownloadTask2 getOrCreateExport(String host, AssetKey key, 
      int version, boolean decompress)
  {
    AssetDownloadTask2 entry = null;
    synchronized (entries)
    {
      entry = (AssetDownloadTask2) entries.get(key);
      if (entry == null)
      {
        File outputFile = cacheFileFor(key);
        // A file already on disk is served by a task over that file; that task is not registered
        // in entries and gets no cleanup callback.
        if (outputFile.exists()) return new AssetDownloadTask2(outputFile);

        List ids = new ArrayList(1);
        ids.add(key);
        entry = new AssetDownloadTask2(host, ids, null, null, true, true,
            false, key.isLatest(), false, decompress, null, outputFile, 0, 
            ConflictMode.OVERWRITE, null, null, null, null, null, null, null,
            null, true);
        entries.put(key, entry);
      }
    }
    // Runs outside the lock and on every call, so a reused task gains one more CacheCleanup per
    // request; each one deletes the cache file and removes the key when it runs.
    entry.addDeferredCallback(new CacheCleanup(key));
    return entry;
  }

  static File cacheFileFor(AssetKey key)
  {
    return buildCachePath(key.getAssetId(), key.getContentId(),
        key.getFileName());
  }

  /**
   * Spreads files over nested directories by the id's digits. Example: id 1234567, content 3 and
   * name a.txt give cacheDir/0/0/1/23/45/1234567/3/a.txt; the last two digits appear only in the
   * id directory.
   */
  public static File buildCachePath(long id, int contentId, String fileName)
  {
    long identifier = id;
    File fileTree = cacheDir;
    for (int i = 0; i < levelSizes.length; i++)
    {
      long remainder = identifier / levelSizes[i];
      fileTree = new File(fileTree, String.valueOf(remainder));
      identifier = identifier % levelSizes[i];
    }

    fileTree = new File(fileTree, String.valueOf(id));
    fileTree = new File(fileTree, String.valueOf(contentId));
    fileTree = new File(fileTree, singleFileName(fileName));
    return fileTree;
  }

  /** Réduit un nom de fichier à un seul composant de chemin */
  private static String singleFileName(String fileName)
  {
    // Example: a/b.txt becomes a_b.txt, . becomes _, and .. becomes __.
    String name = fileName.replace('/', '_').replace('\\', '_');
    if (name.equals(".") || name.equals("..")) name = name.replace('.', '_');
    return name;
  }
}
