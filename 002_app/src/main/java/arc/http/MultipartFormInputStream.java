package arc.http;

import app.core.ArchiveDirectory;
import app.core.Base64DecodingInputStream;
import app.core.CountingInputStream;
import app.core.ExpandingByteBuffer;
import app.core.FileOutput;
import app.core.FileSource2;
import app.core.FileUtils;
import app.core.ConstantByteInputStream;
import app.core.ListUtils;
import app.core.LineReader;
import app.core.IoUtils;
import app.core.MultipartPartInputStream;
import app.core.NameValuePair;
import app.core.PartListener;
import app.core.TempFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MultipartFormInputStream
{
	private List fields=null;
	private StringBuffer lineBuffer=new StringBuffer(128);
	private List files=null;
	private int maxParts=Integer.MAX_VALUE;
	private List names=null;

	// ------------------
	//  PUBLIC - Parsing and field accessors
	// ------------------

	public MultipartFormInputStream( int maxParts ) { this.maxParts=maxParts; }

	public void parse( ArchiveDirectory rz, String boundary, long expectedSize, PartListener partListener )
	throws MultipartFormInputStream.ExSyntax, MultipartFormInputStream.ExUnexpectedEndOfForm, IOException
	{ parseParts( rz, "--"+boundary, expectedSize-2, partListener ); }

	public Collection getFields() { return fields; }

	// ------------------
	//  PUBLIC - File accessors
	// ------------------

	public int getFileCount() { return ListUtils.sizeOf(files); }
	public ArchiveDirectory getFile( int idx ) { return (ArchiveDirectory)files.get(idx); }
	public void deleteFiles() throws IOException
	{
		if ( files==null ) return;
		for( Iterator i=files.iterator(); i.hasNext(); ) ((ArchiveDirectory)i.next()).close();
		files=null;
	}

	// ------------------
	//  PRIVATE - Field classification
	// ------------------

	private boolean isBase64Field( String name )
	{ if ( name.startsWith("data_base64_") ) return true; return false; }

	// ------------------
	//  PRIVATE - Part type resolution
	// ------------------

  private String resolveName( int index, String name )
  {
     if ( index < ListUtils.sizeOf(names) )
     {
        String resolve = (String) names.get(index);
        if ( resolve != null ) return resolve;
     }
     return name;
  }

	// copies the stream into output until the boundary is found; returns true if any data was written
	public static boolean copyUntilBoundary( InputStream rz, OutputStream output, String s, boolean closing )
	throws MultipartFormInputStream.ExSyntax, IOException
	{
		byte[] boundaryBytes=s.getBytes("US-ASCII");
		byte[] buf = new byte[boundaryBytes.length];
		int bpos=0; // buf[0..bpos-1] contains possible match, bpos points to next potential match char in buf[]
		byte[] crlf={0x0D,0x0A};
		int incomingCRLfCount=0;
		boolean result=false;
		for( boolean quit=false; !quit; )
		{
			if ( rz.read(buf,bpos,1) == -1 ) throw new MultipartFormInputStream.ExSyntax("Unexpected end of stream");
			if ( buf[bpos] == crlf[0] || buf[bpos] == crlf[1] )
			{
				// we unexpectedly hit part of CRLF without finding a boundary
				if ( bpos > 0 ) // we've collected a partial boundary in buf[0..bpos-1]; output that
				{
					if ( incomingCRLfCount>0 ) { output.write(crlf,0,incomingCRLfCount); incomingCRLfCount=0; } // previous CRLF does not belong to the boundary; output it
					output.write(buf,0,bpos); // output partial match; it did not match the boundary
					result=true;
				}
				// now the current character
				if ( buf[bpos] == crlf[0] )
				{
					if ( incomingCRLfCount > 0 ) output.write(crlf,0,incomingCRLfCount); // just output what we've got so far
					incomingCRLfCount=1; // start recording
				}
				else if ( incomingCRLfCount == 1 ) incomingCRLfCount=2; // 0x0D,0x0A recorded
				else if ( incomingCRLfCount == 0 ) output.write(buf,bpos,1); // it wasn't CRLF end of line after all; output 0x0A
				else { output.write(crlf,0,incomingCRLfCount); output.write(buf,bpos,1); incomingCRLfCount=0; } // it wasn't CRLF at all - output that
				bpos=0;
			}
			else if ( buf[bpos] == boundaryBytes[bpos] )
			{
				boolean match=false;
				if ( (++bpos) == boundaryBytes.length ) { quit=match=true; } // we're there!! the full boundary matched
				if ( !match ) continue;
			}
			else // this character does not match; it is part of the data we want to record
			{
				if ( incomingCRLfCount>0 ) { output.write(crlf,0,incomingCRLfCount); incomingCRLfCount=0; }
				result=true;
				output.write(buf,0,bpos+1);
				bpos=0;
			}
		}
		return result;
	}

	private void parseParts( InputStream rz, String boundary, long remaining, PartListener partListener )
	throws MultipartFormInputStream.ExSyntax, MultipartFormInputStream.ExUnexpectedEndOfForm, IOException
	{
  	CountingInputStream cis=new CountingInputStream(rz);

		// The first boundary string is dummy, for the splitting logic
		String mark=readLine( cis );
		if ( mark == null ) mark=readLine(cis); // skip a leading empty line
		if ( mark == null ) throw new MultipartFormInputStream.ExUnexpectedEndOfForm();

		for( int knownParts=0; true ; )
		{
			String name=null, type=null;
			// read the headers
			for( String line=readLine(cis); line!=null; line=readLine(cis) )
			{
				// find colon
				int k=line.indexOf(':');
				if ( k == -1 ) throw new MultipartFormInputStream.ExSyntax("Missing key delimiter ':' in :"+line);
				String key=line.substring(0,k);
				if ( line.charAt(k+1) == ' ' ) k++; // skip colon and, if present, space
				if ( key.equalsIgnoreCase("content-disposition") )
				{
					final String NAME="name=\"";
					k=line.indexOf(NAME);
					if ( k == -1 ) throw new MultipartFormInputStream.ExSyntax("content-disposition is missing name=\"name\":"+line);
					k+=NAME.length();
					int endQuote=line.indexOf("\"",k);
					if ( endQuote == -1 ) throw new MultipartFormInputStream.ExSyntax("content-disposition name is missing closing quote:"+line);
					name=line.substring(k,endQuote);
				}
				else if ( key.equalsIgnoreCase("Content-Type") )
				{ type=line.substring("Content-Type".length()+1).trim(); }
			}
			if ( name == null ) return; // we found last boundary.
			boolean isLastField=false;
			if ( type!=null || isBase64Field(name) ) // anything with a content type is an uploaded file; base64 encoded is always a file too
			{
				type=resolveName(knownParts,type);
				knownParts++;
				if ( maxParts >= 0 ) isLastField = knownParts == maxParts;
			}
			handlePart(type,name,cis,boundary,isLastField,remaining-cis.getCount(),partListener);
			if ( isLastField ) break;
			// Find the next very first character by look-ahead; "--" ends the form
			int c=cis.read();
			if ( c == -1 ) throw new MultipartFormInputStream.ExSyntax("Unexpected end of stream");
			if ( c == '-' ) { if ( cis.read()=='-' ) break; }
			else cis.read(); // skip the rest of the CRLF at end of line
		}
	}

	private void handlePart( String type, String name, InputStream cis, String boundary, boolean isLast, long remaining, PartListener partListener )
	throws MultipartFormInputStream.ExSyntax, IOException
	{
		// We have a part; find out if this is a field
		if ( type == null && !isBase64Field(name) ) storeField(name,cis,boundary,partListener);
		else if ( isBase64Field(name) )
		{
			String pfx="data_base64_";
			if ( name.startsWith(pfx) )
			{ // base64 string attachments are stored as temp file; their string value is not retained
				storeTempFile(type,cis,boundary,remaining);
			}
		}
		else if ( isLast ) storeStream(type,cis,boundary,remaining);
		else storeBoundedFile(type,cis,boundary,remaining);
	}

	private void storeField( String name, InputStream cis, String boundary, PartListener partListener )
	throws MultipartFormInputStream.ExSyntax, IOException
	{
		ExpandingByteBuffer line=new ExpandingByteBuffer(128);
		copyUntilBoundary(cis,line,boundary,true);
		if ( fields == null ) fields=new ArrayList(8);
		String value=line.decode();
		fields.add(new NameValuePair(name,value));
		if ( partListener!=null ) partListener.onPart(this,name,value);
	}

	// stores base64 encoded parts ( data_base64_ fields ) in a temp file; the temp file is removed if copying fails
  private void storeTempFile( String type, InputStream cis, String boundary, long maxLen )
  throws IOException
  {
		Base64DecodingInputStream rz=new Base64DecodingInputStream(new MultipartPartInputStream(cis,boundary,maxLen));
		final File f=File.createTempFile("mpf",".tmp",TempFiles.getDirectory());
		try { IoUtils.writeToFile(rz,f); }
		catch( Throwable t ) { FileUtils.deleteQuietly(f); throw t; }
    FileSource2 fs=new FileSource2(f);
    fs.setAutoDelete(true);
		fs.setType(type);
		addPart(fs);
  }

	// copies the part to a temp file
	private void storeBoundedFile( String type, InputStream cis, String boundary, long maxLen )
	throws MultipartFormInputStream.ExSyntax, IOException
	{
		File f=File.createTempFile("mpf",".tmp",TempFiles.getDirectory());
		boolean storeEmpty=false;
		try
		{
	    OutputStream fos=new BufferedOutputStream(new FileOutput(f), 1024 ); // 1k buffer
	    try { storeEmpty=!copyUntilBoundary(cis,fos,boundary,false); }
	    finally { fos.close(); }
	    if ( storeEmpty ) { FileUtils.deleteQuietly(f); f=null; } // empty parts are added as empty streams
		}
		catch( Throwable t ) { FileUtils.deleteQuietly(f); throw t; }
		if ( f==null ) addPart(new ConstantByteInputStream(0L));
		else
		{
			FileSource2 fs=new FileSource2(f);
      fs.setAutoDelete(true);
			fs.setType(type); // store the type
			addPart( fs );
		}
	}

	private void storeStream( String type, InputStream cis, String boundary, long maxLen )
	{
		MultipartPartInputStream rz=new MultipartPartInputStream(cis,boundary,maxLen);
		rz.setType(type);
		addPart(rz);
	}

  private void addPart( ArchiveDirectory pe ){ files=ListUtils.appendElement(files,pe); }

	// ------------------
	//  Line reader
	// ------------------

	private String readLine( InputStream rz ) throws IOException
	{
		lineBuffer.setLength(0);
		LineReader.readLineInto( rz, lineBuffer );
		String line=lineBuffer.toString();
		if ( line.length() == 0 ) return null; // empty line or end of stream
		return line;
	}

	public static class ExSyntax extends Exception
	{ public ExSyntax(String msg) { super("Multipart form error: "+msg); } }

	public static class ExUnexpectedEndOfForm extends Exception
	{ public ExUnexpectedEndOfForm() { super("Multipart form error: unexpected end of form"); } }
}
