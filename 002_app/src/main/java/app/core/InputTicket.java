package app.core;

/**
 * A ticket for an input that the server holds already: its size and checksum.
 */
public class InputTicket {

    private long size;
    private Long checksum;

    public InputTicket(long size, Long checksum) {
        this.size = size;
        this.checksum = checksum;
    }

    public long getSize() {
        return size;
    }

    public boolean hasChecksum() {
        return checksum != null;
    }

    public Long getChecksum() {
        return checksum;
    }
}
