/*
 * Identifies a cached asset download and serves as the key of AssetFileCache's entry map. Equality
 * and hashing use only the asset id, content id and latest flag, so keys that differ only in
 * requested version or file name count as the same entry.
 */
package app.core;

public class AssetKey
{
  private long assetId;
  private int version;
  private int contentId;
  private boolean isLatest;
  private String fileName;

  public AssetKey(long assetId, int version, int contentId, boolean isLatest,
      String fileName) 
  {
    this.assetId = assetId;
    this.version = version;
    this.contentId = contentId;
    this.isLatest = isLatest;
    this.fileName = fileName;
  }

  /** An id and version as the service's arguments give them (ItemMapper). */
  public AssetKey(String assetId, long version, int contentId, boolean isLatest,
      String fileName)
  {
    // Trims the id string before parsing, so a non-numeric id throws NumberFormatException; the
    // version is narrowed to int.
    this(Long.parseLong(assetId.trim()), (int) version, contentId, isLatest, fileName);
  }

  public long getAssetId() 
  {
    return assetId;
  }

  public int getVersion() 
  {
    return version;
  }

  public int getContentId() 
  {
    return contentId;
  }

  public boolean isLatest() 
  {
    return isLatest;
  }

  public String getFileName() 
  {
    return fileName;
  }

  @Override
  public int hashCode() 
  {
    // Truncating the id to int keeps hashCode consistent with equals, which compares the full id.
    return (int) assetId;
  }

  @Override
  public boolean equals(Object other)
  {
    if (other instanceof AssetKey) 
    {
      AssetKey key = (AssetKey) other;
      if (getAssetId() != key.getAssetId()) return false;
      if (getContentId() != key.getContentId()) return false;
      if (isLatest() != key.isLatest()) return false;
      return true;
    }

    return false;
  }
}
