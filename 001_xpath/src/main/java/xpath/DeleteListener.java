package xpath;

import java.io.File;

/**
 * <p>Used when deleting files</p>
 */
public interface DeleteListener
{
    /**
     * Called if a file deletion succeeded
     *
     * @param file Deleted
     * @param length Of file before deletion
     */
    public void onDeleted (File file, long length);
    
    /**
     * Called if a file deletion failed
     * @param file Not deleted
     */
    public void onDeleteFailed (File file);
}
