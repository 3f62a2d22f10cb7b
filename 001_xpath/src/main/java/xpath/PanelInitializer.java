/*
 * Runnable that rebuilds the owner's panel; onResize runs it on the event thread.
 */
package xpath;

class PanelInitializer implements Runnable
{
	final FileDropPanel owner;
	
	PanelInitializer(FileDropPanel owner)
	{
		this.owner= owner;
	}
	
	@Override
	public void run()
	{
        owner.createPanel();
    }
}
