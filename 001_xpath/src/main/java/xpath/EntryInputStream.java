package xpath;

import app.core.ArchiveDirectory;

/**
 * The applet's name for the stream base class {@link ArchiveDirectory}.
 */
public abstract class EntryInputStream extends ArchiveDirectory
{
}
