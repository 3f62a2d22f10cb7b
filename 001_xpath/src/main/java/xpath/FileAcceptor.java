package xpath;

import java.io.File;

public interface FileAcceptor
{
    /**
     * <p>Do you like this file?</p>
     *
     * @return "Yes" - do the operation, else "No" - don't do the operation
     */
    public boolean accept (File file);
}
