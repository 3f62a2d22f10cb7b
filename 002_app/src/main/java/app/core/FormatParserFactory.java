/*
 * Maps a FormatType to a newly created MetadataParser on every call.
 */
package app.core;

public class FormatParserFactory
{
    public static MetadataParser create(FormatType type)
    {
        switch (type)
        {
            case XML:
                return new XmlMetadataParser();
            case SHELL:
                return new ShellMetadataParser();
        }
        
        // Fallback for a type with no case above; callers receive null.
        return null;
    }
}
