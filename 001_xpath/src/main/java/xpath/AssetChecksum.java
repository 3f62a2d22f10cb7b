/*
 * Server-side checksum record for an asset: whether it exists and, when known, its checksum and
 * length; the one-argument constructor leaves both at zero.
 */
package xpath;

class AssetChecksum {

    private boolean present;
    private long length;
    private long checksum;

    public AssetChecksum(boolean present) {
        this.present = present;
    }

    public AssetChecksum(long checksum, long length) {
        this.present = true;
        this.checksum = checksum;
        this.length = length;
    }

    public boolean isPresent() {
        return present;
    }

    public long getChecksum() {
        return checksum;
    }

    public long getLength() {
        return length;
    }

}
