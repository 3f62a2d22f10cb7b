/*
 * Accepts only regular files that the process can read, so ListFilesCommand lists no directories
 * or unreadable entries.
 */
package xpath;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter
{
	final ListFilesCommand owner;

	FileOnlyFilter(ListFilesCommand owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean accept(File path)
	{
		if (path.isFile() && path.canRead())
			return true;

		return false;
	}
}
