/*
 * Resolves any identifier pair, ignoring both, to a new FillInputStream built with 0L; the shared
 * INSTANCE serves all callers.
 */
package xpath;

import java.io.InputStream;

public class EmptyStreamResolver
    implements StreamResolver
{

// INSTANCE DATA
    
     static public final EmptyStreamResolver
         INSTANCE = new EmptyStreamResolver ();

    @Override
    public InputStream openStream (String publicId, String systemId)
    {
        return new FillInputStream (0L);
    }
       
}
