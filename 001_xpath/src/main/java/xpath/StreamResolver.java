/*
 * Opens an input stream for a public and system identifier pair.
 */
package xpath;

import java.io.InputStream;

public interface StreamResolver
{
    InputStream openStream (String publicId, String systemId);
}
