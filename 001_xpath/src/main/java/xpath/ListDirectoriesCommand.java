/*
 * Builds an XML result element with one directory entry for each readable subdirectory of the
 * given directory, or for each file-system root when no directory is set; each entry holds a name
 * and an absolute path.
 */
package xpath;

import arc.xml.XmlStringWriter;

import java.io.File;
import java.io.IOException;

public class ListDirectoriesCommand extends Command
{
	private String directory;

	public ListDirectoriesCommand(String directory)
	{
		this.directory = directory;
	}

	@Override
	public String describe()
	{
		return "list-directories: " + directory;
	}

	@Override
	protected String execute() throws IOException
	{
		File[] files;
		// listFiles can return null for a missing or unreadable path, and the loop guard turns
		// that into an empty result.
		if (directory == null)
			files = File.listRoots();
		else
			files = (new File(directory)).listFiles(new DirectoryFilter(this));

		XmlStringWriter w = new XmlStringWriter();
		w.writeStartElement("result");
		for (int i=0; files != null && i<files.length; i++)
		{
			File file = files[i];
			if (file.canRead() && file.isDirectory())
			{
				String name = file.getName();
				// A root such as a drive has an empty getName(), so its path is used as the name.
				if (name == null || name.length()==0)
					name = file.getPath();

				w.writeStartElement("directory");
				w.writeTextElement("name", name);
				w.writeTextElement("path", file.getAbsolutePath());
				w.endElement();
			}
		}
		w.endElement();
		return w.toXmlString();
	}
}
