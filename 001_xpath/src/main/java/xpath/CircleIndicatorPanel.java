/*
 * Paints a small target mark in the middle of the panel: a filled grey dot and two rings around
 * it.
 */
package xpath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class CircleIndicatorPanel extends JPanel
{
	final FileDropPanel owner;
	
	CircleIndicatorPanel(FileDropPanel owner)
	{
		super();
		
		this.owner= owner;
	}
	
    @Override
    public void paint(Graphics g) 
    {
    	int w= getWidth();
    	int h= getHeight();
    	int x= w/2;
    	int y= h/2;
    	
    	int bs= 3;
    	
    	int aw= bs*2;
    	int ah= bs*2;
        
    	Graphics2D g2= (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2.setColor( new Color(80, 80, 80) );
        // With bs at 3, the dot is 7 pixels across. The loop then draws rings 12 and 18 pixels
        // wide, all centred on (w/2, h/2).
        g2.fillOval(x-aw/2, y-ah/2, aw+1, ah+1);
        g2.setStroke( new BasicStroke(2.0f) );
        for ( int i= 0; i < 2; i++ )
        {
        	aw+= (2*bs);
            ah+= (2*bs);
            g2.drawOval(x-aw/2, y-ah/2, aw, ah);
        }
    }
}
