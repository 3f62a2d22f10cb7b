/*
 * Writes the held XML content to the target file when run as a task and gives no result; a write
 * error reaches whoever joins the task.
 */
package xpath;

import arc.xml.XmlWriter;

import java.io.File;
import java.io.IOException;

public class AgentInstallTask extends AgentTask
{

	private XmlWriter  source;
	private File         target;


	public AgentInstallTask (XmlWriter source, File target)
	{
		this.source = source;
		this.target = target;
	}


	@Override
	protected String doWork () throws IOException
	{
		XmlFileWriter.write(this.source, this.target);
		return null;
	}


	@Override
	public String getTaskName ()
	{
		return null;
	}
}
