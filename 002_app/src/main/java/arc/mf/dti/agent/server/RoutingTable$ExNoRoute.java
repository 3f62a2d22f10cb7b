package arc.mf.dti.agent.server;

public class RoutingTable$ExNoRoute extends Throwable
{ public RoutingTable$ExNoRoute(String session)
  { super("No route for session");
  }
}
