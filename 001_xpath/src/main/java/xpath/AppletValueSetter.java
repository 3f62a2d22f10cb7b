/*
 * Runs an agent service task, then hands its result to the applet under the given name.
 */
package xpath;

import arc.mf.dti.applet.DTIApplet;

public class AppletValueSetter extends AgentServiceTask
{
		final String name;
		final DTIApplet applet;
		
		public AppletValueSetter( DTIApplet applet, String service, String name)
		{
			super(service);
			
			this.applet= applet;
			this.name= name;
		}
	
		@Override
		public String doWork()
		{
			// Runs first so that getResult holds this call's result before the applet is notified.
			String serviceTicket= super.doWork();
			
			DTIApplet.notifyResponse(applet, name, super.getResult());
			
			return serviceTicket;
		}
}
