/*
 * Builds an XML result element with one file entry for each readable regular file in the given
 * directory, holding its name, absolute path, size, modification time and whether it can be
 * written.
 */
package xpath;

import arc.xml.XmlStringWriter;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ListFilesCommand extends Command
{
	private String directory;

	public ListFilesCommand(String directory)
	{
		this.directory = directory;
	}

	@Override
	public String describe()
	{
		return "list-files: " + directory;
	}

	@Override
	protected String execute() throws IOException
	{
		File[] files;
		// Unlike ListDirectoriesCommand, a null directory gives an empty result element, not the
		// roots.
		if (directory == null)
			files = null;
		else	
			files = new File(directory).listFiles(new FileOnlyFilter(this));

		XmlStringWriter w = new XmlStringWriter();
		w.writeStartElement("result");
		// listFiles returns null for a missing or unreadable directory, which also leaves the
		// result empty.
		if (files != null)
		{
			for (int i=0; i<files.length; i++)
			{
				File file = files[i];
				if (file.canRead() && file.isFile())
				{
					w.writeStartElement("file");
					w.writeTextElement("name", file.getName());
					w.writeTextElement("path", file.getAbsolutePath());
					w.writeLongElement("size", file.length());
					// lastModified() returns 0 when the time cannot be read, which gives the epoch
					// date.
					w.writeDateElement("mtime", new Date(file.lastModified()));
					w.writeBooleanElement("can-write", file.canWrite());
					w.endElement();
				}
			}
		}
		w.endElement();
		return w.toXmlString();
	}
}
