/*
 * Handles `file.csv.analyze`. For each `file` argument it opens the file, reads up to `nb` rows
 * through `CsvReader`, and writes each row as a numbered `row` element with numbered `column`
 * children. When requested, it also writes a row count.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CsvAnalyzeCommand
	implements Service
{
	@Override
	public String getName()
	{
		return "file.csv.analyze";
	}

	@Override
	public void execute( String cid, XmlDoc.Element args, XmlWriter w )
		throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException
	{
		Collection files = args.values( "file" );
		// `nb` defaults to 2, so with no argument a five-row file yields rows 0 and 1.
		int nb = args.getInt( "nb", 2 );
		boolean countRecords = args.getBoolean( "count", false );
		
		for( Iterator fi = files.iterator(); fi.hasNext(); )
		{
			String filename = (String)fi.next();
			File f = new File( filename );
			// Exceptions from opening or reading propagate, so a failing file stops processing of
			// the later files.
			FileInputStream fis = new FileInputStream( f );
			try
			{
				CsvReader csvr = new CsvReader( fis );
				List currentRecord;
				int i=0;
				// `i` stays in scope after the loop; it ends at `nb`, or at the number of rows
				// read when the file ends early.
				for( i=0; i<nb; i++ )
				{
					currentRecord = csvr.readRow();
					if( currentRecord==null )
						break;
					else
					{
						w.startElement( "row", new String[]{ "nb", String.valueOf( i ) } );
						writeColumns( w, currentRecord );
						w.endElement();
					}
				}
				if( countRecords )
				{
					// The count written is `getRowCount()` plus `i`, the rows already emitted.
					w.writeElement( "row-count", csvr.getRowCount() + i );
				}
			}
			finally
			{
				// The stream is closed even when reading or writing throws.
				fis.close();
			}
		}
	}

	private void writeColumns( XmlWriter w, List currentRecord )
	{
		int i = 0;
		for( Iterator iter = currentRecord.iterator(); iter.hasNext(); )
		{
			String column = (String)iter.next();
			// Column numbering starts at 0 for each row.
			w.writeElement( "column", new String[]{ "nb", String.valueOf( i++ ) }, column );
		}
	}
}
