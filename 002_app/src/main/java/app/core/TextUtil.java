package app.core;

/**
 * String helpers: the name AssetDownloadTask uses for {@link Strings2}.
 */
public class TextUtil extends Strings2
{
}
