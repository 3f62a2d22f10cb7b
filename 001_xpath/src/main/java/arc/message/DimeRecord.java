/*
 * Reads one DIME record as a plain byte stream over the given DataInputStream, even when the
 * record is split across chunks. The constructor parses the first chunk header. read then serves
 * payload bytes, and when a chunk's payload and its 4-byte padding are used up it reads the next
 * header if the chunk flag was set, otherwise it reports end. skipAll, which close also calls,
 * drains the remaining payload, padding and chunk headers so the stream is left after this record.
 * recordLength doubles as state: the chunk length while data remains, 0 once a chunk is consumed,
 * and -1 after end was reported.
 */
package arc.message;

import xpath.EntryInputStream;
import xpath.StreamUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * A DIME record, read as a stream of raw bytes.
 */
public class DimeRecord extends EntryInputStream {

    private DataInputStream input;

    private boolean messageBegin;

    private boolean messageEnd;

    private boolean chunked;

    /**
     * Payload length from the current chunk header; set to 0 after the chunk and its padding are
     * consumed, and to -1 once read has returned end. remaining() reports this value.
     */
    private long recordLength;

    /**
     * Payload bytes of the current chunk already delivered or skipped; readHeader resets it to 0.
     */
    private long bytesRead;

    private String recordId;

    private int typeT;

    /**
     * Type text from the latest header; null exactly when that header's type length is zero.
     */
    private String recordType;

    /**
     * The first header is parsed at once, so a wrong version, a reserved type format or a
     * truncated header makes construction fail.
     */
    public DimeRecord (DataInputStream is) 
	    throws DimeRecord.ExInvalidDIMEFormat,
		   IOException {
        input = is;
        recordId = null;
        readHeader();
    }

    public boolean isMessageBegin() {
        return messageBegin;
    }

    public boolean isMessageEnd() {
        return messageEnd;
    }

    public boolean isChunked() {
        return chunked;
    }

    public int getTypeT() {
        return typeT;
    }

    @Override
    public String getEntryType() {
        return recordType;
    }

    /**
     * Example: a single 10-byte chunk with len 8 returns 8. A second call copies the last 2 bytes,
     * skips 2 padding bytes, finds no chunk flag and returns 2. After that, every call returns -1.
     */
    @Override
    public int read (byte b[], int off, int len) throws IOException {
        if (recordLength == -1L) {
            return -1;
        }
        int nbleft = len;
        int nbr = 0;
        while (nbleft > 0) {
            // Zero means the previous chunk (or an empty one) is finished. A set chunk flag means
            // another header follows; otherwise the record ends here.
            if (recordLength == 0L) {
                if (isChunked()) {
                    try {
                        // readHeader refreshes the chunk flag, so the last chunk's cleared flag
                        // ends the loop. Format errors are wrapped because read may only throw
                        // IOException.
                        readHeader ();
                    } 
		    catch (IOException e) {
                        throw e;
                    } 
		    catch (Throwable e) {
                        throw new IOException(e.getMessage());
                    }
                } 
		else {
                    recordLength = -1L;
                    return nbr > 0 ? nbr : -1;
                }
            }
            int rr = nbleft;
            // Caps the copy at what is left of this chunk, so padding or the next header is never
            // returned as payload.
            if ((bytesRead + rr) > recordLength) {
                rr = (int)(recordLength - bytesRead);
            }
            int nbel = rr;
            // One read may return fewer bytes than asked, so keep reading until all rr bytes
            // arrive. Stream end in mid-chunk is an EOFException.
            while (nbel > 0) {
                int nr = input.read(b, off, nbel);
                if (nr == -1) {
                    throw new EOFException (
                        "End of data input stream reached while reading DIME " 
						+ "record. Attempting to read "
                        + nbel
                        + " byte(s)."
                        + " Current position is "
                        + bytesRead
                        + " in a record of length "
                        + recordLength
                    );
                }
                nbel -= nr;
                off += nr;
            }
            bytesRead += rr;
            nbleft -= rr;
            nbr += rr;
            // At the chunk's end, step past its padding and set 0, so the next pass reads a header
            // or ends the record.
            if (bytesRead == recordLength) {
                try {
                    skipPadding(recordLength);
                    recordLength = 0L;
                } 
		catch (Throwable e) {
                    throw new IOException (e.getMessage());
                }
            }
        }
        return nbr;
    }

    @Override
    public int read() throws IOException {
        byte[] b1 = new byte[1];
        int nb = read(b1, 0, 1);
        if (nb == -1) {
            return -1;
        }
        int v = b1[0];
        // Maps the signed byte to the 0..255 range InputStream requires, so byte -1 becomes 255.
        if (v < 0) {
            v = 256 + v;
        }
        return v;
    }

    @Override
    public void close() throws IOException {
        // Drains the rest of the record instead of closing the underlying stream, leaving that
        // stream at the start of what follows.
        try {
            skipAll();
        } 
	catch (IOException e) {
            throw e;
        } 
	catch (Throwable e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void skipAll() throws DimeRecord.ExInvalidDIMEFormat, IOException {
        // Loops until the current chunk is consumed and the last header read had its chunk flag
        // clear. After read has returned end, recordLength is -1 and the flag is clear, so nothing
        // more is read.
        while (isChunked() || recordLength > 0L) {
            if (recordLength > 0L) {
                long nbr = recordLength - bytesRead;
                while (nbr > 0) {
                    try {
                        long n = input.skip(nbr);
                        // skip may return 0 before the end of the stream. A single read tells end
                        // of stream from a stall, and counts one byte otherwise.
                        if (n <= 0) {
                            if (input.read() == -1) {
                                break;
                            }
                            n = 1;
                        }
                        nbr -= n;
                    } 
		    catch (Throwable e) {
                        // Any failure abandons the rest of this chunk, but its padding skip and
                        // the next header read still happen.
                        break;
                    }
                }
                skipPadding(recordLength);
                recordLength = 0;
            }
            if (isChunked()) {
                readHeader();
            }
        }
    }

    @Override
    public long remaining() {
        return recordLength;
    }

    @Override
    public long totalSize() {
        return -1;
    }

    /**
     * Byte 0 holds a 5-bit version and the begin, end and chunk flags, and the high nibble of byte
     * 1 holds the type format. Then come 16-bit option, id and type lengths, a 32-bit payload
     * length, and the padded option, id and type fields, in that order.
     */
    private void readHeader() 
			throws DimeRecord.ExInvalidDIMEFormat, 
				   IOException {
        int b0 = input.read();
        if (b0 == -1) {
            // Clearing the length and the flag first means a later read returns -1 and skipAll
            // stops instead of looking for more chunks.
            recordLength = 0L;
            chunked = false;
            throw new EOFException("Unexpected end of stream");
        }
        // Example: b0 = 0x0D gives version (0x0D & 0xF8) >> 3 = 1, with the begin and chunk flags
        // set and the end flag clear.
        int v = (b0 & 0xF8) >> 3;
        if (v != 1) {
            throw new IOException (
                "DIME version 1 supported." + " Cannot read DIME version " + v
            );
        }

        messageBegin = (b0 & 4) != 0 ? true : false;
        messageEnd = (b0 & 2) != 0 ? true : false;
        chunked = (b0 & 1) != 0 ? true : false;

        int b1 = input.read();
        if (b1 == -1) {
            throw new IOException ("Unexpected end of stream");
        }
        typeT = (b1 & 0xF0) >> 4;
        switch (typeT) {
        case 0:
            break;
        case 2:
            recordType = null;
            break;
        case 3:
            recordType = null;
            break;
        case 4:
            recordType = null;
            break;
        case 1:
            break;
        default:
            throw new DimeRecord.ExInvalidDIMEFormat (
                "Invalid (reserved) TYPE_T: " + typeT
            );
        }

        int option_length = StreamUtil.readUnsignedShort(input);
        int id_length = StreamUtil.readUnsignedShort(input);
        int type_length = StreamUtil.readUnsignedShort(input);
        recordLength = StreamUtil.readUnsignedInt(input);

        // Options are not kept; their bytes and padding are skipped together.
        if (option_length > 0) {
            input.skipBytes(option_length + paddingLength(option_length));
        }

        // recordId changes only when a header carries an id, so chunks without one keep the
        // earlier id.
        if (id_length > 0) {
            byte[] idb = new byte[id_length];
            if (input.read(idb) != id_length) {
                throw new IOException ("Could not read id");
            }
            recordId = new String(idb);
            skipPadding(id_length);
        }

        if (type_length == 0) {
            if (typeT != 3) {
                recordType = null;
            }
        } 
	else {
            if (typeT == 3) {
                throw new DimeRecord.ExInvalidDIMEFormat (
                        "TYPE_LENGTH must be zero if the TYPE_T is set to 0x3 (Unknown)"
                );
            }
            if (typeT == 4) {
                throw new DimeRecord.ExInvalidDIMEFormat (
                        "TYPE_LENGTH must be zero if the TYPE_T is set to 0x4 (None)"
                );
            }
            byte[] type = new byte[type_length];
            if (input.read(type) != type_length) {
                throw new IOException ("Could not read type");
            }
            recordType = new String(type);
            skipPadding(type_length);
        }

        // Reset only after the whole header is consumed, so the next payload read starts at the
        // first data byte.
        bytesRead = 0L;
    }

    /** Number of bytes needed to pad the given length to a multiple of 4. */
    private static int paddingLength (long length) {
        int l = (int) (length % 4);
        if (l > 0) {
            return 4 - l;
        }
        return l;
    }

    /**
     * Zero-length fields have no padding. An error or end of stream just stops the skip without
     * raising anything.
     */
    private void skipPadding (long length) {
        if (length == 0L) {
            return;
        }

        int p = paddingLength(length);
        while (p > 0) {
            try {
                long n = input.skip(p);
                if (n <= 0) {
                    if (input.read() == -1) {
                        break;
                    }
                    n = 1;
                }
                p -= n;
            } 
	    catch (Throwable e) {
                break;
            }
        }
    }
}
