package xpath;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Redraws the drop zone's indicator as the mouse moves over it.
 */
class MouseMotionHandler extends MouseMotionAdapter
{
	final FileDropPanel owner;

	MouseMotionHandler(FileDropPanel owner)
	{
		this.owner= owner;
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		e.getComponent().repaint();
	}
}
