package app.core;

/**
 * File helpers: the name AssetDownloadTask uses for {@link FileUtils}.
 */
public class LocalFiles extends FileUtils
{
}
