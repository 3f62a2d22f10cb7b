/*
 * Checks a registered route by opening a session and pinging it. It writes a `route` element with
 * host and port attributes, adding an `error` child when something fails. Only a missing route
 * escapes as an exception; every other failure becomes XML.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.http.Http;
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable;

/**
 * Pings a route's remote server and writes the outcome.
 */
public class RouteCheckCommand implements Service
{
    @Override
    public void execute( String cid, XmlDoc.Element args, XmlWriter w )
        throws RoutingTable.ExNoRoute
    {
        checkRoute( cid, w );
    }
    
    /**
     * Writes a route element; on a failed connect or ping it holds an
     * error element describing the failure.
     */
	public static void checkRoute( String currentRoute, XmlWriter w )
		throws RoutingTable.ExNoRoute
	{
		// Done outside the try blocks so that `ExNoRoute` propagates to the caller.
		ServerRoute route = RoutingTable.lookup( currentRoute );
		try
		{
			// Failures to open the session reach the outer handlers and are reported with type
			// "connect".
			ServerConnection conn = route.openSession();
			try
			{
				// A failure here is reported with type "ping". Proxy authentication is handled
				// separately, at both levels, with type "proxy-auth".
				conn.ping(0);

				// Success writes an empty `route` element carrying only host and port.
				w.startElement( "route", new String[]{ "host", route.getHost(), "port", String.valueOf( route.getPort() ) } );
				w.endElement();
			}
			catch( Http.ExProxyAuthenticationRequired par )
			{
				w.startElement( "route", new String[]{ "host", route.getHost(), "port", String.valueOf( route.getPort() ) } );
				w.startElement( "error", new String[]{ "type", "proxy-auth" } );
				w.writeElement( "message", "Proxy requires authenticiation" );
				w.endElement();
				w.endElement();
			}
			catch( Throwable t )
			{
				w.startElement( "route", new String[]{ "host", route.getHost(), "port", String.valueOf( route.getPort() ) } );
				w.startElement( "error", new String[]{ "type", "ping" } );
				w.writeElement( "message",
					"Failed to ping the server: "+
					t.getClass().getName()+": "+
					t.getMessage() );
				w.endElement();
				w.endElement();
				t.printStackTrace();
			}
			finally
			{
				// Disconnect runs only once a session was opened, whichever inner branch ran.
				conn.disconnect();
			}
		}
		catch( Http.ExProxyAuthenticationRequired par )
		{
			w.startElement( "route", new String[]{ "host", route.getHost(), "port", String.valueOf( route.getPort() ) } );
			w.startElement( "error", new String[]{ "type", "proxy-auth" } );
			w.writeElement( "message", "Proxy requires authenticiation" );
			w.endElement();
			w.endElement();
		}
		catch( Throwable t )
		{
			w.startElement( "route", new String[]{ "host", route.getHost(), "port", String.valueOf( route.getPort() ) } );
			// Connect failures also include the formatted stack trace, which ping failures do not
			// write into the XML.
			w.startElement( "error", new String[]{ "type", "connect" } );
			w.writeElement( "message", t.getClass().getName()+": "+t.getMessage() );
			w.writeElement( "stack", StackTraceWriter.format( t ) );
			w.endElement();
			w.endElement();
		}
	}

	/**
	 * Gets the symbolic name for this Command. 
	 * 
	 */
	@Override
	public String getName()
	{
		return "route.check";
	}
}
