package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.server.RoutingTable;

import java.net.UnknownHostException;
import java.util.Iterator;

/**
 * Lists the routes the agent holds, each described as route.describe does.
 */
public class RouteListCommand implements Service
{
	@Override
	public void execute( String cid, XmlDoc.Element args, XmlWriter w )
		throws UnknownHostException
	{
		Iterator it = RoutingTable.routes().iterator();
		while( it.hasNext() )
		{
			RouteDescribeCommand.describeRoute( w, (ServerRoute)it.next() );
		}
	}

	/**
	 * Gets the symbolic name for this Command. 
	 * 
	 */
	@Override
	public String getName()
	{
		return "route.list";
	}
}
