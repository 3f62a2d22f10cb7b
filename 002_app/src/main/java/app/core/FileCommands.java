/*
 * Registers the six file-related command handlers with `ServiceDispatcher` under the names each
 * handler's `getName` returns.
 */
package app.core;

public class FileCommands
{
	public static void registerFileCommands()
	{
        ServiceDispatcher.register( new FileInfoCommand() );		
        ServiceDispatcher.register( new FileListCommand() );
		ServiceDispatcher.register( new FileSearchCommand() );
        ServiceDispatcher.register( new FileStatisticsCommand() );
        ServiceDispatcher.register( new FileOpenCommand() );
        ServiceDispatcher.register( new CsvAnalyzeCommand() );
	}
}
