/*
 * Static port numbers, plus the upper bound of the 16-bit port range.
 */
package xpath;

public class PortConfig 
{
	private static int primaryPort= 11080;
	
	private static int secondaryPort= 18443;
	
	public static int maxPort= 0x0000FFFF; // max unsigned short
}
