package xpath;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FileDropHandler extends TransferHandler
{
    private FileDropPanel panel;

    public FileDropHandler(FileDropPanel panel) 
    {
        this.panel= panel;
    }

    /**
     * We allow some kind of "drop": a java file list flavor
     */
    @Override
    public boolean canImport(
    	JComponent	component, 
    	DataFlavor[] 	flavors) 
    {       	
    	if ( hasFileFlavor(flavors) )
        {
            panel.onCreate();
            return true;
        }
        return false;
    }

    /**
     * Does the flavor list have a file list flavor?
     */
    private boolean hasFileFlavor(DataFlavor[] flavors) 
    {
        for (int i= 0; i < flavors.length; i++) 
        {
            if (DataFlavor.javaFileListFlavor.equals(flavors[i])) 
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Do the work on the drop by doing the import
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean importData( 
    	JComponent 	component, 
    	Transferable transferable) 
    {
        try 
        {
            // Check for file flavor
            if ( hasFileFlavor(transferable.getTransferDataFlavors()) == false )
            {
            	return false;
            }
            List<File> files= (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
            
            panel.setFiles(files);

            return true;

        } 
        
        // Can't get the files. Fail.
        
        catch (Throwable t) 
        {
        }
        
        return false;
    }
}
