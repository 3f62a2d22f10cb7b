package xpath;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter
{
	final ListDirectoriesCommand owner;

	DirectoryFilter(ListDirectoriesCommand owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean accept(File path)
	{
		if (path.isDirectory() && path.canRead())
			return true;

		return false;
	}
}
