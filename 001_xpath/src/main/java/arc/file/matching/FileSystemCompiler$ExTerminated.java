package arc.file.matching;

public class FileSystemCompiler$ExTerminated extends Throwable
{
	public FileSystemCompiler$ExTerminated()
	{
		super("File system compilation terminated");
	}
}
