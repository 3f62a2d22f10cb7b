package arc.mvdb;

public class RecordStore
{

	/**
	  * The magic number is invalid.
	  */
	public static class ExInvalidMagic extends Throwable {};

	/**
	  * No record with the specified key was found.
	  */
	public static class ExNotFound extends Throwable {};
}
