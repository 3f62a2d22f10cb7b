package arc.export.matching;

public class ObjectRefCompiler$ExTerminated extends Throwable
{
	public ObjectRefCompiler$ExTerminated()
	{
		super("Asset compilation terminated");
	}
}
