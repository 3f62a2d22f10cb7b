package xpath;

import java.io.FileOutputStream;
import java.io.IOException;

public enum SyncMode 
{
    NONE, 
    DATA, 
    META_AND_DATA;
    
    public static SyncMode[] copyValues()
    {
        return((SyncMode[])SyncMode.values().clone());
    }
    
    public void sync(FileOutputStream fos) throws IOException
    {
        switch(this)
        {
            case DATA:
                // Sync the data only (i.e. data blocks, excluding any metadata)
                fos.getChannel().force(false);
                break;
                
            case META_AND_DATA:
                // Sync the data AND metadata
                fos.getChannel().force(true);
                break;
                
            default:
                // Do nothing
                break;
        }
    }
}
