package xpath;

import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the XML built in a writer to a file.
 */
public class XmlFileWriter
{
	public static void write(XmlWriter source, File target) throws IOException
	{
		if (!(source instanceof XmlStringWriter))
		{
			throw new IOException("Cannot write the XML of a " + source.getClass().getName() + " to " + target);
		}
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null)
		{
			dir.mkdirs();
		}
		Files.write(target.toPath(), ((XmlStringWriter) source).toXmlString().getBytes(StandardCharsets.UTF_8));
	}
}
