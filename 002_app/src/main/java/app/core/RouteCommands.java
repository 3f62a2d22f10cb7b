/*
 * Registers the four route command handlers and the remote service handler with
 * `ServiceDispatcher`.
 */
package app.core;

public class RouteCommands
{
	public static void registerRouteCommands()
	{
        ServiceDispatcher.register( new RouteCreateCommand() );		
        ServiceDispatcher.register( new RouteCheckCommand() );		
        ServiceDispatcher.register( new RouteDescribeCommand() );		
        ServiceDispatcher.register( new RouteListCommand() );		
        
        ServiceDispatcher.register( new RemoteServiceCommand() );
	}
}
