/*
 * Holds a byte count and a CRC value; only the CRC has an accessor.
 */
package xpath;

public class ChecksumResult {

	private long bytesRead;
	private long crc;

	public ChecksumResult(final long bytesRead, final long crc) {
		this.bytesRead = bytesRead;
		this.crc = crc;
	}

	public long getCrc() {
		return crc;
	}
	
}
