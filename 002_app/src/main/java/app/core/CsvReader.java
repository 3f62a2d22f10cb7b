package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a CSV file (RFC 4180: comma separated, fields quoted with
 * '"' may hold commas, line breaks and doubled quotes), UTF-8 encoded.
 */
public class CsvReader
{
	private BufferedReader reader;

	public CsvReader( InputStream in )
	{
		this.reader = new BufferedReader( new InputStreamReader( in, StandardCharsets.UTF_8 ) );
	}

	/**
	 * Returns the fields (String) of the next row, or null at the end.
	 */
	public List readRow()
		throws IOException
	{
		int c = reader.read();
		if( c == -1 )
			return null;

		List row = new ArrayList();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for( ; c != -1; c = reader.read() )
		{
			if( quoted )
			{
				if( c != '"' )
					field.append( (char)c );
				else
				{
					reader.mark( 1 );
					if( reader.read() == '"' )
						field.append( '"' );
					else
					{
						reader.reset();
						quoted = false;
					}
				}
			}
			else if( c == '"' )
				quoted = true;
			else if( c == ',' )
			{
				row.add( field.toString() );
				field.setLength( 0 );
			}
			else if( c == '\n' )
				break;
			else if( c == '\r' )
			{
				reader.mark( 1 );
				if( reader.read() != '\n' )
					reader.reset();
				break;
			}
			else
				field.append( (char)c );
		}
		row.add( field.toString() );
		return row;
	}

	/**
	 * Reads the rest of the file, returning the number of rows it holds.
	 */
	public int getRowCount()
		throws IOException
	{
		int count = 0;
		while( readRow() != null )
			count++;
		return count;
	}
}
