/*
 * Puts the file drop panel in the centre of an applet's content pane and marks it active.
 */
package xpath;

import java.awt.BorderLayout;

import javax.swing.JApplet;

public class AppletPanelHost extends FileDropPanel
{
	public AppletPanelHost(JApplet applet)
	{
		applet.setLayout( new BorderLayout() );
		applet.getContentPane().add( super.createPanel(), BorderLayout.CENTER 	);
		
        // Must follow createPanel, which resets the flag to inactive.
        setActive(true);
	}
}
