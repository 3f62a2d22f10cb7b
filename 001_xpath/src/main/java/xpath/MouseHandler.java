package xpath;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the drop zone dismisses it.
 */
class MouseHandler extends MouseAdapter
{
	final FileDropPanel owner;

	MouseHandler(FileDropPanel owner)
	{
		this.owner= owner;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		owner.deactivate();
	}
}
