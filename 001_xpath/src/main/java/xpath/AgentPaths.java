/*
 * Finds the agent jar, taking the file JarLocator reports or else dtiagent.jar in the DTI
 * directory, and names the agent info file in that same directory.
 */
package xpath;

import java.io.File;

public class AgentPaths
{
	public static File findAgentJar()
	{
		File path= JarLocator.jarFile();
		if ( path == null )
		{
			path= new File(DtiConfig.getDtiDirectory(), "dtiagent.jar");
		}
		System.out.println(LogFormatter.format4(3, "dti", "DTI path: "+path));
		
		return path;
	}
	
	public static File getInfoFile()
	{
		return new File(DtiConfig.getDtiDirectory(), "dtiagent.inf");
	}
}
