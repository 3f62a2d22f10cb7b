/*
 * Shares one connected RemoteServer per combination of host, port, proxy and encryption. The first
 * request for a combination creates, enables and connects a server; later requests for it return
 * the cached instance.
 */
package xpath;

import arc.mf.client.RemoteServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteServerCache {

	private static List servers = null;

	public synchronized static RemoteServer getServer(String host, int port, boolean proxy, boolean encrypt){

		if(servers == null){
			servers = new ArrayList();
		}
		for(Iterator i=servers.iterator(); i.hasNext();){
			RemoteServer server = (RemoteServer)i.next();
			if(server.getHost().equals(host) && server.getPort() == port && server.usesProxy() == proxy && server.isEncrypted() == encrypt){
				return server;
			}
		}
		RemoteServer newserver = new RemoteServer(host, port, proxy, encrypt);
		newserver.setEnabled(true);
		newserver.connect();
		servers.add(newserver);
		return newserver;
	}
}
