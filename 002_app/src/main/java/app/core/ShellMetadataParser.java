/*
 * A parser for shell-formatted metadata that always fails: parse throws a checked Exception
 * through rethrow, so callers receive it without a throws clause.
 */
package app.core;

import arc.xml.XmlDoc;

public class ShellMetadataParser implements MetadataParser
{

    @Override
    public XmlDoc.Element parse(String metadata)
    {
        try
        {
            throw new Exception("Shell Formatted Metadata Parser Not Implemented");
        }
        catch (Throwable e)
        {
            // The declared return type lets the compiler accept throw here; rethrow never returns.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
