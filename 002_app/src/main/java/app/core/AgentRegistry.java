/*
 * Registers the version, ping, restart and terminate service handlers with ServiceDispatcher each
 * time registerHandlers is called.
 */
package app.core;

public class AgentRegistry {

	
	public static void registerHandlers() {
	    
        ServiceDispatcher.register(new VersionHandler());
        
        ServiceDispatcher.register(new PingHandler());
        ServiceDispatcher.register(new RestartHandler());
        ServiceDispatcher.register(new TerminateHandler());
	}
}
