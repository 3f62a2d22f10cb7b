package xpath;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Escape dismisses the drop zone.
 */
class KeyHandler extends KeyAdapter
{
	final FileDropPanel owner;

	KeyHandler(FileDropPanel owner)
	{
		this.owner= owner;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			owner.deactivate();
		}
	}
}
