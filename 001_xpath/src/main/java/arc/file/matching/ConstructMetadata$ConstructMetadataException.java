package arc.file.matching;

import xpath.FileUtils;

import java.io.File;

public class ConstructMetadata$ConstructMetadataException extends Exception
{
	public ConstructMetadata$ConstructMetadataException(File file, Throwable e)
	{
		super("An error occured extracting metadata for file '"+FileUtils.normalizedPath(file)+"'.\n"+describeCauses(e), e);
	}
	
	private static String describeCauses(Throwable e)
	{
		String msg = e.getMessage()+"\n";
		Throwable cause = e.getCause();
		if(cause != null) {
			msg += describeCauses(cause);
		}
		return msg;
	}
}
