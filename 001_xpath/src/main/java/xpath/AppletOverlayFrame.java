/*
 * Hosts the file drop panel in a small, borderless, semi-transparent window that follows a point.
 * createPanel wraps the parent's panel in that window, setActive shows or hides it, and
 * onDeactivate hides and drops it, after which those calls do nothing.
 */
package xpath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class AppletOverlayFrame extends FileDropPanel {

	private JFrame frame   = null;

	public AppletOverlayFrame(JApplet applet)
	{
		super();
	}


	@Override
	protected Component createPanel()
	{
		frame = new JFrame();
		frame.setBackground(Color.WHITE);
		frame.setSize(20, 20);
		frame.setUndecorated(true);

		try
		{
			// setOpacity can throw where translucency is not supported; the window then stays
			// opaque.
			frame.setOpacity(0.4f);
		}
		catch (Throwable t)
		{
		}

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(super.createPanel(), BorderLayout.CENTER);

		return frame;
	}


	@Override
	protected void onDeactivate()
	{
		super.onDeactivate();
		if (frame == null) return;

		frame.setVisible(false);
		frame = null;
	}


	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		if (frame == null) return;
		frame.setVisible(active);
	}


	@Override
	public void onResize(int x, int y)
	{
		super.onResize(x, y);
		if (frame == null) return;
		// The window is 20 by 20, so shifting it by 10 centres it on (x, y).
		frame.setLocation(x - 10, y - 10);
	}

}
