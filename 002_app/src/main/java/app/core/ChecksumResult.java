/*
 * Holds what the server reported for an asset: whether it exists and, when a checksum came back,
 * its value and content length.
 */
package app.core;

/**
 * Simple wrapper for a checksum result to test inequality.
 */
class ChecksumResult {
	
	private boolean exists;
	private long checksum;
	private long length;

	/**
	 * Used for an asset that exists without a checksum; checksum and length stay 0.
	 */
	public ChecksumResult(boolean exists) {
		this.exists = exists;
	}
	
	public ChecksumResult(long checksum, long length) {
		this.exists = true;
		this.checksum = checksum;
		this.length = length;
	}
	
	public boolean isExists() {
		return exists;
	}
	
	public long getChecksum() {
		return checksum;
	}
	
	public long getLength() {
		return length;
	}
}
