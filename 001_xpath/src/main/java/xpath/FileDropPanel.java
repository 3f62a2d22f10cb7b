/*
 * Keeps the state of a drop target: the Swing panel, an active flag and the list of dropped files.
 * createPanel builds a CircleIndicatorPanel and wires the transfer, mouse and key handlers back to
 * this object. setFiles and reset deactivate it through the onDeactivate hook. onResize rebuilds
 * the panel on the event thread when it is inactive, then reactivates it.
 */
package xpath;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FileDropPanel 
{
    private JPanel panel = null;
    private boolean active;
    private List files= null;    
	        
    protected Component createPanel() 
    {
        panel= new CircleIndicatorPanel(this);
        panel.setBackground(Color.WHITE);
        // A new panel always starts inactive; callers such as AppletPanelHost and onResize set it
        // active afterwards.
        active= false;

        installListeners((JComponent) panel);

        return panel;
    }
    
    protected void onDeactivate()
    {
    }
    
    public void onCreate()
    {
    }
    
    public void setFiles(List files)
    {
    	this.files= files;
    	reset();
    }
    
    public boolean isActive() 
    {
        return active;
    }

    public void setActive(boolean active) 
    {
    	if ( this.active == active )
        {
    		return;
        }
    	
        this.active = active;
    }

    public void onResize(int w, int h) 
    {

        if ( ! active ) 
        {
            try 
            {
                // invokeAndWait blocks until createPanel has run on the event thread, and any
                // failure it throws is ignored.
                SwingUtilities.invokeAndWait(new PanelInitializer(this));
            } 
            catch (Throwable t) 
            {
            }
            // Files dropped before the rebuild are discarded.
            files= null;
        }
        setActive(true);
    }
    
    public void deactivate() 
    {
        onDeactivate();
        setActive(false);
    }

    public void reset() 
    {
        deactivate();
    }

    public List getFiles() 
    {
        return files;
    }

    private void installListeners(JComponent c) 
    {
        c.setTransferHandler(new FileDropHandler(this));
        c.addMouseListener(new MouseHandler(this));
        panel.addMouseMotionListener(new MouseMotionHandler(this));
        panel.addKeyListener(new KeyHandler(this));
    }


}
