/*
 * Handles `route.create`. It builds a `ServerRoute` from the `protocol`, `host`, `port`, optional
 * proxy and `cookie` arguments and registers it in `RoutingTable` under the command id. When the
 * `check` flag is set, it then runs `RouteCheckCommand.checkRoute` on the new route.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable;
import arc.network.HostAddress;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

public class RouteCreateCommand implements Service
{
	public RouteCreateCommand()
	{
	}

	@Override
	public void execute( String cid, XmlDoc.Element args, XmlWriter w )
		throws RoutingTable.ExNoRoute, HostAddress.ExHostUnknown, XmlDoc.ExInvalidPathSyntax,
		ExSyntaxError, XPath.ExInvalid
	{
		String service = args.getString( "protocol" );
		String host = args.getString( "host" );
		// Missing ports become -1 for both host and proxy.
		int port = args.getInt( "port", -1 );
		String proxy = args.getString( "proxy/host" );
		int proxyPort = args.getInt( "proxy/port", -1 );
		String userAgent = args.getString( "cookie" );

		HostPort proxyAddress = null;		
		// A proxy is used only when `proxy/host` is given; `proxy/port` alone is ignored.
		if( proxy!=null )
		{
			proxyAddress = new HostPort( proxy, proxyPort );
		}
		boolean check = args.isFlagSet( "check" );
		
		System.out.println( "Routing to "+host+" [port="+port+"]  via proxy "+proxy+" ["+proxyPort+"]" );
		
		try
		{
			RoutingTable.register(
				new ServerRoute(
					service,
					new HostPort( host, port ),
					proxyAddress,
					cid,
					userAgent
					) );
			// Without `check`, nothing is written to the XML writer.
			if( check )
			{
				RouteCheckCommand.checkRoute( cid, w );
			}
		}
		catch( Throwable t )
		{
			t.printStackTrace();
			// After printing, the same exception is rethrown, so the caller still sees the
			// failure.
			throw t;
		}
	}

	/**
	 * Gets the symbolic name for this Command. 
	 * 
	 */
	@Override
	public String getName()
	{
		return "route.create";
	}
}
