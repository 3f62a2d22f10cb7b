/*
 * Base for output sinks that take packets through consume; copying a whole document to one throws
 * AssertionError.
 */
package xpath;

public abstract class AbstractPacketConsumer implements ServiceOutput
{

	@Override
	public final void copy(Document data, String name)
	{
		throw new AssertionError("Cannot copy to packet consumer");
	}
	
	protected abstract void consume(Packet packet);
	
}
