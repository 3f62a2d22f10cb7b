/*
 * Reads one DIME version 1 record from a DataInputStream and exposes its payload as a stream. The
 * constructor parses the first header. When a chunk ends, read skips the padding to four bytes
 * and, for chunked records, parses the next header before going on. recordLength holds the state:
 * -1 once the record is finished, and 0 when the current chunk is used up. drain and close skip
 * any payload and chunks that remain.
 */
package arc.message;

import app.core.ArchiveDirectory;
import app.core.BinaryReader;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class DimeRecord extends ArchiveDirectory
{
	private DataInputStream input;
	private boolean messageBegin;
	private boolean messageEnd;
	private boolean chunked;
	private int typeT;
	private String id;
	private String type;
	private long recordLength;
	private long recordPosition;

	/**
	 * Constructs a Dime Record from an input stream
	 */
	public DimeRecord( DataInputStream input ) throws DimeRecord.ExInvalidDIMEFormat, IOException
	{
		this.input = input;
		this.id = null;
		this.readHeader();
	}

	public boolean isMessageBegin()
	{
		return this.messageBegin;
	}


	public boolean isMessageEnd()
	{
		return this.messageEnd;
	}


	public boolean isChunked()
	{
		return this.chunked;
	}


	public int getTypeT()
	{
		return this.typeT;
	}


	@Override
	public String getType()
	{
		return this.type;
	}

	@Override
	public int read( byte[] b, int off, int len ) throws IOException
	{
		// -1 marks a finished record, so every later read keeps reporting end of stream.
		if ( recordLength == -1 )
		{
			return -1;
		}

		int readCount = 0;
		int remain = len;

		while ( remain > 0 )
		{
			if ( recordLength == 0 )
			{
				// Without the chunk flag the record is done; bytes already copied are returned
				// first, and -1 comes on the next call.
				if ( !this.isChunked() )
				{
					recordLength = -1;
					if ( readCount > 0 )
					{
						return readCount;
					}
					else
					{
						return -1;
					}
				}
				else
				{
					try
					{
						// Parses the next chunk's header, which resets recordPosition and
						// recordLength; format errors are turned into IOException.
						this.readHeader(); // throws exceptions
					}
					catch ( IOException e ) { throw e; }
					catch ( Throwable t ) { throw new IOException(t.getMessage()); }
				}
			}

			int chunkSize = remain;
			// Clamps the request to what is left in this chunk: with length 10, position 8 and 5
			// bytes requested, chunkSize becomes 2.
			if ( ( recordPosition + chunkSize ) > recordLength )
			{
				chunkSize = (int)( recordLength - recordPosition );
			}

			int readBytes = chunkSize;

			while ( readBytes > 0 )
			{
				// input.read may return fewer bytes than asked, so this loops until the whole
				// slice of the chunk is copied.
				int readCount2 = input.read( b, off, readBytes );
				if ( readCount2 == -1 )
				{
					throw new EOFException( "End of data input stream reached while reading DIME record. Attempting to read " + readBytes + " byte(s). Current position is " + recordPosition + " in a record of length " + recordLength );
				}

				readBytes -= readCount2;
				off += readCount2;
			}

			recordPosition += chunkSize;
			remain -= chunkSize;
			readCount += chunkSize;

			// At the end of a chunk the padding is skipped and recordLength is set to 0, so the
			// next pass either ends the record or reads the next header.
			if ( recordPosition == recordLength )
			{ try { skipPadding( recordLength ); recordLength = 0; } catch ( Throwable t ) { throw new IOException(t.getMessage()); } }
		}

		return readCount;
	}


	@Override
	public int read() throws IOException
	{
		byte[] buffer = new byte[1];
		if ( read( buffer, 0, 1 ) == -1 )
		{
			return -1;
		}

		// Need to convert the byte to an integer
		byte b = buffer[0];
		// Maps the signed byte to 0..255, so -1 becomes 255 and data never collides with the -1
		// end marker.
		if ( b < 0 )
		{
			return 256 + b;
		}

		return b;
	}


	/**
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException
	{ try { drain(); } catch( IOException e ) { throw e; } catch( Throwable t ) { throw new IOException(t.getMessage()); } }
	
	@Override
	public void drain() throws DimeRecord.ExInvalidDIMEFormat, IOException
	{
		// Walks through each following chunk; the last chunk's header has the chunk flag clear,
		// which ends the loop once its data is skipped.
		while ( this.isChunked() || recordLength > 0 )
		{
			if ( recordLength > 0 )
			{
				long skipCount = recordLength - recordPosition;
				// A skip error or end of stream stops the skipping instead of throwing.
				while ( skipCount > 0 ) try { long skipped = skipSome( skipCount ); if ( skipped < 0 ) break; skipCount -= skipped; } catch ( Throwable t ) { break; }
				skipPadding( recordLength );
				recordLength = 0;
			}

			if ( this.isChunked() )
			{
				this.readHeader();
			}
		}
	}

	@Override
	public long getLength(){ return recordLength; }

	@Override
	public long getRemaining(){ return -1; }

	private void readHeader() throws DimeRecord.ExInvalidDIMEFormat, IOException
	{
		// On end of stream before a header, the record is marked done, so a later read returns -1.
		int i = this.input.read();
		if ( i == -1 )
		{
			recordLength = 0;
			chunked = false;
			throw new EOFException("Unexpected end of stream");
		}

		// The top five bits hold the version and the low three bits the flags: a first byte of
		// 0x0C gives version 1 with only the message-begin flag set.
		final int version = ( i & 0xf8 ) >> 3; // 11111000
		if ( version != 1 )
		{
			throw new IOException( "DIME version 1 supported. Cannot read DIME version " + version );
		}

		this.messageBegin = ( ( i & 4 ) != 0 );
		this.messageEnd = ( ( i & 2 ) != 0 );
		this.chunked = ( ( i & 1 ) != 0 );

		i = this.input.read();

		if ( i == -1 )
		{
			throw new IOException("Unexpected end of stream");
		}

		// Only the high four bits of the second byte are the type format; values above 4 are
		// rejected.
		this.typeT = ( i & 0xF0 ) >> 4;

		switch ( typeT )
		{
			case 0x00:
				break;
			case 0x01:
				break;
			case 0x02:
				type = null;
				break;
			case 0x03:
				type = null;
				break;
			case 0x04:
				type = null;
				break;
			default:
				throw new DimeRecord.ExInvalidDIMEFormat("Invalid (reserved) TYPE_T: "+typeT);
		}

		// The fixed header fields come in this order: options length, id length, type length, then
		// data length.
		int optionsLength = BinaryReader.readUInt16(this.input);
		int idLength = BinaryReader.readUInt16(this.input);
		int typeStLength = BinaryReader.readUInt16(this.input);
		recordLength = BinaryReader.readUInt32(this.input);

		if ( optionsLength > 0 )
		{
			this.input.skipBytes( optionsLength + padding( optionsLength ) );
		}

		if ( idLength > 0 )
		{
			final byte[] idBuffer = new byte[idLength];
			try
			{
				this.input.readFully( idBuffer );
			}
			catch ( EOFException e )
			{
				throw new IOException( "Could not read id" );
			}
			this.id = new String( idBuffer );

			skipPadding( idLength );
		}

		// Unknown (0x3) and None (0x4) formats must not carry a type string; any other format with
		// zero length has its type cleared.
		if ( typeStLength == 0 )
		{
			if ( typeT != 0x03 )
			{
				this.type = null;
			}
			// else, type was set above
		}
		else if ( typeT == 0x03 )
		{
			throw new DimeRecord.ExInvalidDIMEFormat( "TYPE_LENGTH must be zero if the TYPE_T is set to 0x3 (Unknown)" );
		}
		else if ( typeT == 0x04 )
		{
			throw new DimeRecord.ExInvalidDIMEFormat( "TYPE_LENGTH must be zero if the TYPE_T is set to 0x4 (None)" );
		}
		else
		{
			final byte[] typeBuffer = new byte[typeStLength];
			try
			{
				this.input.readFully( typeBuffer );
			}
			catch ( EOFException e )
			{
				throw new IOException( "Could not read type" );
			}
			this.type = new String( typeBuffer );

			skipPadding( typeStLength );
		}

		recordPosition = 0;
	}


	/**
	 * Determines the amount of padding, in bytes, needed to pad to the nearest four byte
	 * allignment.
	 */
	private static int padding( long n )
	{
		// Counts the bytes to the next multiple of four: 5 gives 3 and 8 gives 0.
		int pad = (int)( n % 4 );
		if ( pad > 0 )
		{
			pad = 4 - pad;
		}
		return pad;
	}


	/**
	 * Skips past the padding that follows a field of the given length.
	 */
	private void skipPadding( long length )
	{
		if ( length == 0 )
		{
			return;
		}

		int pad = padding( length );

		// Stops quietly on end of stream or error, leaving any remaining padding unread.
		while ( pad > 0 ) try { long skipped = skipSome( pad ); if ( skipped < 0 ) break; pad -= (int)skipped; } catch( Throwable t ) { break; }
	}

	/**
	 * Skips up to n bytes of input; returns the number of bytes skipped, or -1 at end of stream.
	 */
	private long skipSome( long n ) throws IOException
	{
		// skip can return 0 without being at the end, so a single byte read tells progress apart
		// from end of stream.
		long skipped = this.input.skip( n );
		if ( skipped > 0 )
		{
			return skipped;
		}
		return ( this.input.read() == -1 ) ? -1 : 1;
	}

	public static class ExInvalidDIMEFormat extends Exception {
	
	    public ExInvalidDIMEFormat(String message) {
		super(message);
	    }
	
	}
}
