package xpath;

import app.core.IoUtils;

import arc.exception.AbortedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 with convenience methods
 */
public class Crc32Checksum extends CRC32 {

	/**
	 * (optional) cached value returned instead of the computed one
	 */
	private Long cachedValue;


	public long getValue() {
		if (cachedValue == null) {
			return super.getValue();
		} else {
			return (long)cachedValue;
		}
	}

	/**
	 * Convenience method to calculate the checksum for the given file
	 * @param file not null
	 * @return the checksum
	 * @throws IOException in case an IO-error occurs
	 */
	public static long checksum(final File file) throws IOException
	{
		final FileInputStream instream = new FileInputStream(file);
		try {
			return checksum(instream);
		}
		finally {
			instream.close();
		}
	}

	/**
	 * Calculates the checksum for the given stream (<b>without</b> closing of the stream).
	 * @param instream not null
	 * @return the checksum
	 * @throws IOException in case an IO-error occurs
	 */
	public static long checksum(final InputStream instream) throws IOException
	{

		return checksum(instream, Long.MAX_VALUE);
	}

	/**
	 * Calculates the checksum for the given stream (<b>without</b> closing of the stream).
	 * @param instream not null
	 * @return the checksum
	 * @throws IOException in case an IO-error occurs
	 * @see #checksumWithCount(java.io.InputStream, long)
	 */
	public static long checksum(final InputStream instream, final long maxBytes) throws IOException
	{
		return checksumWithCount(instream, maxBytes).getCrc();
	}

	/**
	 * Calculates the checksum for the given stream (<b>without</b> closing of the stream).
	 * @param instream not null
	 * @return the checksum
	 * @throws IOException in case an IO-error occurs:
	 * (including {@link AbortedException} in case the operation was aborted during an IO-operation)
	 */
	public static ChecksumResult checksumWithCount(final InputStream instream, final long maxBytes) throws IOException {
		return checksumWithProgress(instream, maxBytes, null);
	}

	/**
	 * Calculates the checksum for the given stream (<b>without</b> closing of the stream).
	 * @param instream not null
	 * @param maxBytes the maximum number of bytes to read, -1 for no limit
	 * @param callback optional
	 * @return the checksum
	 * @throws IOException in case an IO-error occurs:
	 * (including {@link AbortedException} in case the operation was aborted during an IO-operation)
	 */
	public static ChecksumResult checksumWithProgress(final InputStream instream, final long maxBytes,
			final CopyMonitor callback) throws IOException {
		final CRC32 crc32 = new CRC32();

		final byte[] buffer = IoUtils.allocateBuffer(maxBytes);
		try{
			long maxBytesToGo = maxBytes == -1 ? Long.MAX_VALUE : maxBytes;

			final long updateInterval = callback == null ? Long.MAX_VALUE : callback.getInterval();
			long counts = 0;
			long bytesProcessed = 0;

			boolean keepGoing = true;
			while (keepGoing) {
				int maxBytesToReadInStep = buffer.length;
				if( (bytesProcessed + maxBytesToReadInStep) > maxBytesToGo ) {
					maxBytesToReadInStep = (int) (maxBytesToGo - bytesProcessed);
				}

				if ((callback != null) && (counts >= updateInterval)) {
					if (callback.isCancelled()) {
						throw new AbortedException();
					}

					counts = 0;
				}

				final int count = instream.read(buffer, 0, maxBytesToReadInStep);
				if (count == -1) {
					break;
				}

				crc32.update(buffer, 0, count);
				bytesProcessed += count;

				if( maxBytesToGo <= bytesProcessed ) {
					break;
				}
				counts += maxBytesToGo;
			}

			return new ChecksumResult(bytesProcessed, crc32.getValue());
		} finally{
			IoUtils.releaseBuffer(buffer);
		}
	}


}
