/*
 * Pairs a name with an integer position; toString shows only the name.
 */
package xpath;

public class NamedPosition
{

	private String name;
	private int position;
	
	public String getName()
	{
		return name;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
}
