/*
 * Construct that matches only when the first file in the arguments is non-null and
 * File.isDirectory reports true, so paths that do not exist never match.
 */
package xpath;

import arc.file.matching.FileSystemCompiler;

import java.io.File;

public class DirectoryConstruct extends PathConstruct {

	public DirectoryConstruct (String name){
		super (name);
	}
	

	@Override
	public boolean matches (FileSystemCompiler compiler, FileArgs  fileArgs)
	{

		File f = fileArgs.get (0);
		if (f==null || f.isDirectory()==false) return false;
		
		return true;
	}
}
