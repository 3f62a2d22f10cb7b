package arc.mf.dti.agent.server;

import app.core.ServerConnection;
import app.core.ServerRoute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RoutingTable
{
 private static Map sessions;
 
 
 static
 { // initialise the table
   sessions = new HashMap();
 }
 
 /**
  * Add a route to the table
  */
 
 public static void register(ServerRoute route)
 { synchronized(sessions)
   { sessions.put(route.getContextId(),route);
   }
 }
  
 /**
  * Lookup a route in the table
  */
 
 public static ServerRoute lookup(String session) throws RoutingTable.ExNoRoute
 { ServerRoute route;
   synchronized(sessions)
   { route = (ServerRoute)sessions.get(session);
     if(route == null)
     { throw new RoutingTable.ExNoRoute(session);
     }
   }
   return route;
 }
 
 /**
  * The routes in the table
  */
 
 public static Collection routes()
 { synchronized(sessions)
   { return new ArrayList(sessions.values());
   }
 }
 
 /**
  * Open a connection for a session context ID
  */
 
 public static ServerConnection getStream(String session) throws RoutingTable.ExNoRoute, IOException
 { return RoutingTable.lookup(session).openSession();
 } 
 

	public static class ExNoRoute extends Throwable
	{ public ExNoRoute(String session)
	  { super("No route for session");
	  }
	}
}
