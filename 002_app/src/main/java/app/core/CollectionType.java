/*
 * Maps the three collection kinds to the names used on the wire, and back again through a
 * case-insensitive lookup.
 */
package app.core;

public enum CollectionType
{	
	FULL("full"),
	REXPORT("re-export"),
	INCREMENTAL("incremental");
	
	String wireName;
	
	CollectionType(String s)
	{
		wireName = s;
	}
	
	public String getWireName()
	{
		return wireName;
	}

	public String getValue()
	{
		return getWireName();
	}
	public static CollectionType fromWireName( String s )
	{
		// The match ignores case, so "Full" and "FULL" both give FULL. "re-export" maps to
		// REXPORT, and unknown text gives null. A null argument throws NullPointerException.
		if( s.equalsIgnoreCase("FULL") ) return FULL;
		else if( s.equalsIgnoreCase("RE-EXPORT") ) return REXPORT;
		else if( s.equalsIgnoreCase("INCREMENTAL") ) return INCREMENTAL;
		else return null;
	}
}
