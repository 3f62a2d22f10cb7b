/*
 * Handles `route.describe`. It looks up the route for the command id and writes its host, resolved
 * IP, port, protocol and any proxy as XML.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable;

import java.net.UnknownHostException;

public class RouteDescribeCommand implements Service
{
	public RouteDescribeCommand()
	{
	}

	@Override
	public void execute( String cid, XmlDoc.Element args, XmlWriter w )
		throws RoutingTable.ExNoRoute, UnknownHostException
	{
		// A missing route raises `ExNoRoute` before anything is written.
		ServerRoute route = RoutingTable.lookup( cid );
		describeRoute( w, route );
	}

	static void describeRoute( XmlWriter w, ServerRoute route ) throws UnknownHostException
	{
		w.startElement( "route" );
			// `getAddress` can throw `UnknownHostException`, which then aborts after the opening
			// `route` element was started.
			w.writeElement( "host", new String[]{ "ip", route.getAddress().getHostAddress() }, route.getHost() );
			w.writeElement( "port", route.getPort() );
			w.writeElement( "protocol", route.getProtocol() );
			// The `proxy` element appears only when a proxy host is set.
			if( route.getProxyHost()!=null )
			{
				w.startElement( "proxy" );
				w.writeElement( "host", route.getProxyHost() );
				w.writeElement( "port", route.getProxyPort() );
				w.endElement();
			}
		w.endElement();
	}

	/**
	 * Gets the symbolic name for this Command. 
	 * 
	 */
	@Override
	public String getName()
	{
		return "route.describe";
	}
}
