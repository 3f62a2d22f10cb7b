/*
 * Starts, watches, queries and stops a separate agent JVM. startSupervisor builds a java -jar
 * command line and superviseAgent launches it. As an application it waits on the process and
 * launches it again while the exit code is 100; embedded, it starts the process with its output
 * discarded and returns at once. When no process was started here, the agent is found through the
 * rendezvous file, and its port is checked with an agent.ping call. The static agentProcess and
 * the synchronized cachedRendezvous are shared by all methods; queryAgent tries the cached
 * rendezvous first and looks it up again if the request fails.
 */
package xpath;

import app.core.RendezvousInfo;
import arc.xml.XmlDoc;
import arc.mf.dti.agent.client.DTIClient;
import arc.utils.Exec;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class AgentSupervisor
{
	/**
	 * Set only by superviseAgent; when it is null, the other methods fall back to the rendezvous
	 * file and a ping.
	 */
	private static Process agentProcess= null;
	
    /**
     * Last rendezvous that answered a ping, read and written only through the synchronized
     * accessors below.
     */
    private static RendezvousInfo cachedRendezvous= null;

	// ================================================================================
	// Methods
	// --------------------------------------------------------------------------------
	
	public static void startSupervisor(boolean asApplication, boolean useSSL)
	{
		// A second call does nothing while the process started earlier still counts as running;
		// otherwise a new one is launched.
		if ( agentProcess != null)
		{
			if ( isAgentRunning() )
			{
				return;
			}
		}
		try
		{
			// Handed to the agent unchanged as its -port argument.
			int 		port= 0;
			DtiConfig dtiConfig= DtiConfig.getInstance();
			
			String[] cmdArgs= buildCommand(port, useSSL, dtiConfig);
			
	        superviseAgent(cmdArgs, asApplication);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// Only a standalone supervisor exits the JVM on failure; when embedded, the error is
			// only printed.
			if ( asApplication )
			{
				System.exit(1);
			}
		}
	}
	
	private static void superviseAgent(final String[] cmdArgs, boolean asApplication)
	{
		try
		{
            printCommand(cmdArgs);

            boolean restartNeeded= true;

            while (restartNeeded)
            {
                // As an application the process comes from exec and its output is passed to
                // Exec.runProcess below. Embedded, stdout and stderr are merged and discarded, so
                // nothing here has to read the child's pipes.
                agentProcess = asApplication ? Runtime.getRuntime().exec(cmdArgs)
                        : new ProcessBuilder(cmdArgs).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                // Embedded mode does not wait: the agent keeps running on its own and no restart
                // is attempted.
                if (!asApplication)
                {
                    break;
                }

                int exitCode= Exec.runProcess(agentProcess, System.out);
                // Only exit code 100 loops back to launch the agent again; 0, 101 and any other
                // code end the loop and differ only in the log line.
                switch (exitCode)
                {
                    case 0:
                        System.out.println(new Date()+" : DTI "+SupervisorInfo.getAgentVersion()+" normal termination: exit code="+exitCode);
                        restartNeeded= false;
                        break;

                    case 100:
                        System.out.println(new Date()+" : DTI "+SupervisorInfo.getAgentVersion()+" agent being restarted: exit code="+exitCode);
                        restartNeeded= true;
                        break;

                    case 101:
                        System.out.println(new Date()+" : DTI "+SupervisorInfo.getAgentVersion()+" agent explicitly terminated: exit code="+exitCode);
                        restartNeeded= false;
                        break;

                    default:
                        System.out.println(new Date()+" : DTI "+SupervisorInfo.getAgentVersion()+" agent inexplicably terminated: exit code="+exitCode);
                        restartNeeded= false;
                        break;
                }
            }

	    	if ( asApplication )
	    	{
	    		System.out.println("Supervisor terminating, as agent has terminated... ");
	    		System.exit(1);
	    	}

        } catch (Throwable e) {
            e.printStackTrace();
            if ( asApplication )
            {
                System.exit(1);
            }
        }

    }

    public static boolean isAgentRunning()
    {
        // With no process of its own, the supervisor relies on the rendezvous file and a ping.
        // getRendezvous already pings, so a live agent is pinged twice on this path.
        if (AgentSupervisor.agentProcess == null)
        {
        	RendezvousInfo rv= getRendezvous();
        	if ( rv == null )
        	{
        		return false;
        	}
        	return pingAgent( rv.getPort() );
         }
        else 
        {
            try
            {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // so returning here means it has exited.
                AgentSupervisor.agentProcess.exitValue();
                return false;
            }
            catch (IllegalThreadStateException e)
            {
            }
            agentProcess= null;
        }
        return true;
    }
    
    public static RendezvousInfo getRendezvous()
    {
    	// Always verifies the port with a ping, so a stale rendezvous file yields null.
    	return readRendezvous(true);
    }
    
    private static RendezvousInfo readRendezvous(boolean checkConnection)
    {
        // Null when the file is missing or unreadable; RendezvousReader logs which of the two it
        // was.
        RendezvousInfo rv= new RendezvousReader(DtiConfig.getRendezvousFile()).readRendezvous();
        if ( rv == null )
        {
        	return null;
        }
        
        if ( checkConnection )
        {
        	if ( pingAgent( rv.getPort() ) == false )
        	{
        		rv= null;
        	}
        }
        return rv;
    }

	public static boolean pingAgent(int port)
	{
		System.out.println("DTI: Checking agent is running on port: "+port);
		// Any failure, whether in the connection or in the service call, counts as not running and
		// the exception is dropped.
		try
		{
    		DTIClient client= new DTIClient(port);
    		client.invokeService("agent.ping"); 
    		return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	public static void stopAgent() 
	{
        // With no process of its own, the agent found through the rendezvous file is asked to
        // terminate. Errors are ignored, and nothing is sent if no agent answers the ping.
        if (AgentSupervisor.agentProcess == null)
        {
        	RendezvousInfo rv= getRendezvous();
        	if ( rv == null )
        	{
        		return;
        	}
        	
    		try
    		{
        		DTIClient client= new DTIClient( rv.getPort() );
        		client.invokeService("agent.terminate"); 
    		}
    		catch (Throwable e)
    		{
    		}
        }
        else 
        {
            // The supervisor ends when its agent is told to terminate (exit code 101); destroying the
            // supervisor alone would leave the agent running.
            agentProcess= null;
            stopAgent();
        }
	}
	
	public static RendezvousInfo refreshRendezvous()
	{
		// Forgets the launched process so later calls use the rendezvous file, then returns a
		// freshly pinged rendezvous or null.
		agentProcess= null;
		return readRendezvous(true);
	}
	
	private static String[] buildCommand(int port, boolean useSSL, DtiConfig config)
	{
        // Uses the java binary of the running JVM, so the agent runs on the same Java
        // installation.
        String javaExe = System.getProperty("java.home")
                + File.separator + "bin" + File.separator + "java";

        // Build command and arguments to execute it with
        Vector cmd = new Vector();
        cmd.add(javaExe);
        // Passes the current user.home through so the agent resolves the same home directory.
        cmd.add("-Duser.home="+System.getProperty("user.home"));
        cmd.add("-jar");
        cmd.add(AgentPaths.findAgentJar().getAbsolutePath());
        cmd.add("-supervisor");
        cmd.add("-port");
        cmd.add(String.valueOf(port));
        if ( useSSL )
        {
        cmd.add("-ssl");
        }
        
        // Example with SSL on: java -Duser.home=<home> -jar <agent jar> -supervisor -port 0 -ssl.
        String[] cmdArgs= (String[]) cmd.toArray(new String[0]);

        return cmdArgs;
	}
	
	private static void printCommand(String[] command) 
	{
		for ( String word : command )
		{
			System.out.print(word);
			System.out.println(" ");
		}
		System.out.println();
	}
	
	private synchronized static RendezvousInfo getCachedRendezvous()
	{
		return cachedRendezvous;
	}
	
	private synchronized static void setCachedRendezvous( RendezvousInfo rv )
	{
		AgentSupervisor.cachedRendezvous= rv;
	}
	
	/**
	 * With useCached, the stored rendezvous is returned without a ping. Otherwise, or when nothing
	 * is stored, a pinged lookup replaces the cache; a failed lookup returns null and leaves the
	 * stored value in place.
	 */
	public static RendezvousInfo getAgentRendezvous(boolean useCached)
	{
		RendezvousInfo rv= null;
		if ( useCached )
		{
			rv= getCachedRendezvous();
		}
		if ( rv == null )
		{
			rv= getRendezvous();
			if ( rv == null )
			{
				return null;
			}
			setCachedRendezvous(rv);
		}
		return rv;
	}
	
	public static String queryAgent(String service)
	{
    		// If no rendezvous is found, cached is null, and the NullPointerException that follows
    		// takes the retry path below like any other failure.
    		RendezvousInfo cached= getAgentRendezvous(true);
    		try
    		{
    			// A null reply gives null; otherwise the reply element is serialised with toXml.
    			XmlDoc.Element result= new DTIClient( cached.getPort() ).sendRequest(service);
		        if ( result == null )
		        {
		        	return null;
		        }
		        return result.toXml(true);
    		}
    		catch (Throwable e)
    		{
    			try
    			{
    				// Retries once with a freshly pinged rendezvous, which also refreshes the
    				// cache; a second failure, or no agent, yields null.
    				RendezvousInfo rv= getAgentRendezvous(false);
    				if ( rv == null )
    				{
    					return null;
    				}
    				XmlDoc.Element result= new DTIClient( rv.getPort() ).sendRequest(service);
    		        if ( result == null )
    		        {
    		        	return null;
    		        }
    		        return result.toXml(true);
    			}
        		catch (Throwable e1)
        		{
        		}
    		}
    		return null;
	}
}
