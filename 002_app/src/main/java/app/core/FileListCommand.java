/*
 * Handles `file.list`. It builds a shallow, unpatterned `FileSearchTask` for one directory, runs
 * it on the calling thread, and writes its result.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

public class FileListCommand implements Service
{
	public FileListCommand()
	{
	}

	@Override
	public void execute( String cid, XmlDoc.Element args, XmlWriter writer )
		throws XmlDocMaker.ExNoRootNode, XmlDoc.ExInvalidPathSyntax,
		ExSyntaxError, XPath.ExInvalid
	{
		FileKind type = FileKind.parse( args.getString( "type" ) );
		String path = args.getString( "path" );
		// Paging defaults to starting at index 0 with up to 100 entries.
		long idx = args.getLong( "idx", 0 );
		int size = args.getInt( "size", 100 );
		boolean sortNames = args.getBoolean( "sort", false );
		
		File dir = null;
		// With no `path`, a null directory is passed to the task.
		if( path != null )
			dir = new File( path );
		
		// Compared with `file.search`, the deep and pattern positions get false and null, count is
		// always true, and the sort position comes from `sort`.
		FileSearchTask task
			= new FileSearchTask(
				cid,
				dir,
				type,
				idx,
				size,
				false,
				null,
				true,
				sortNames );
		// Runs synchronously with no timeout, unlike `file.search`, and only writes the XML after
		// `run` returns.
		task.run();
		task.writeXml( writer, true );
	}

	@Override
	public String getName()
	{
		return "file.list";
	}
}
