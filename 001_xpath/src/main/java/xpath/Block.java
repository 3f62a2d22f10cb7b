package xpath;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * A block of data with an offset, an owner and an ID.
 * 
 * <p>The data is kept in memory as a list of chunks (each a byte[]).
 * 
 */
public class Block implements Comparable {
	/**
	 * The offset of the block.
	 */
	private long offset;

	/**
	 * The entry that owns this block.
	 */
	private EntryOwner owner;

	/**
	 * The ID of the block.
	 */
	private long id;

	/**
	 * True if this block is the last one for the given entry.
	 */
	private boolean last;

	/**
	 * A list of chunks (each a byte[]) that stores all the data.
	 */
	private List chunks;

	/**
	 * Total length of the data in chunks.
	 */
	private int length;

	/**
	 * The index of the block.
	 */
	private int index;

	/**
	 * The version of the block.
	 */
	private int version;

	/**
	 * CRC32 check.
	 */
	private long crc;

	/**
	 * True if the crc can be used.
	 */
	private boolean crcComputed;

	/**
	 * Constructor for a new block.
	 *
	 * @param offset the offset of the block
	 * @param owner  the owner of this block
	 * @param id     the ID of the block
	 */
	public Block(long offset, EntryOwner owner, long id) {
		super();
		this.offset = offset;
		this.owner = owner;
		this.id = id;
		this.chunks = null;
		this.length = 0;
		this.index = 0;
		this.last = false; // by default we don't consider this the last one
		this.version = 1;
		this.crcComputed = false;
	}

	/**
	 * Getter
	 *
	 * @return the offset
	 */
	public long getOffset() {
		return offset;
	}

	/**
	 * Getter
	 *
	 * @return the owning entry
	 */
	public EntryOwner getOwner() {
		return owner;
	}

	/**
	 * Getter
	 *
	 * @return the ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * Check whether or not the block has a list of chunks.
	 */
	public boolean hasChunks() {
		if (chunks == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Getter
	 *
	 * @return the chunks of data, null in case there're no chunks
	 */
	public List getChunks() {
		return chunks;
	}

	/**
	 * Getter: get the total length of the data
	 *
	 * @return length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Getter
	 *
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Setter
	 *
	 * @param index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Getter
	 *
	 * @return the version.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Create a new Block with the same offset, owner, ID, index and 'last' flag.
	 *
	 * @return the new block
	 */
	public Block copy() {
		Block copy = new Block(offset, owner, id);

		copy.setIndex(index); // should be the same as the original
		copy.setLast(last);
		copy.version = copy.getVersion();

		return copy;
	}

	/**
	 * Set the data for this block from a single chunk.
	 *
	 * @param version the version of the block
	 * @param chunk   the single chunk to set
	 * @param len     the length of the data
	 */
	public void setData(int version, byte[] chunk, int len) {
		List chunks = ListUtils.asNonNullList(new byte[][]{chunk});
		setChunks(version, chunks, len);
	}

	/**
	 * Set the data for this block.
	 *
	 * @param version the version of the block
	 * @param chunks  the chunks to set. In this case we don't need to reallocate new storage.
	 * @param len     the length of all data
	 */
	public void setChunks(int version, List chunks, int len) {
		this.version = version;
		this.chunks = chunks;
		this.length = len;
	}

	/**
	 * Allocate the data for this block and configure the data.
	 *
	 * @param version  the version to set
	 * @param capacity how much memory to allocate
	 */
	private void allocate(int version, int capacity) {
		this.version = version;

		// Reuse previous chunks in case same length
		if (chunks == null || length != capacity) {
			chunks = new ArrayList(1);
		}
		chunks.clear();
		chunks.add(new byte[capacity]);
		this.length = capacity;
	}

	/**
	 * Copy data into the storage of the block
	 *
	 * @param version        the version to set
	 * @param data           the data to be copied
	 * @param offset         any offset
	 * @param uncompress_len the length to allocate from data and set into the block's storage
	 */
	public void write(int version, byte[] data, int offset, int uncompress_len) {
		allocate(version, uncompress_len);
		copyInto(0, data, offset, uncompress_len);
	}

	/**
	 * Copies data into the first chunk of the block.
	 *
	 * @param dest_pos   the destination position
	 * @param data       the data to be copied
	 * @param source_pos any offset
	 * @param len        the number of bytes to copy
	 */
	public void copyInto(int dest_pos, byte[] data, int source_pos, int len) {
		System.arraycopy(data, source_pos, chunks.get(0), dest_pos, len);
	}

	/**
	 * The CRC32 for this Block. This method will either calculate and set the CRC32 value, or will return a previously
	 * calculated and set value.
	 *
	 * @param crc32 the CRC32 class to use.
	 * @return the calculated CRC32 value.
	 */
	public long crc(CRC32 crc32) {
		if (crcComputed) {
			return crc;
		}
		crc = computeCrc(crc32);
		crcComputed = true;
		return crc;
	}

	/**
	 * Applies the data to the given and returns the CRC32 value.
	 *
	 * @param crc32 the CRC32 instance to use.
	 * @return the CRC32 value.
	 */
	public long computeCrc(CRC32 crc32) {
		if (length == 0) {
			return 0;
		} else {
			int remaining = length;
			for (byte[] chunk : (List<byte[]>) chunks) {
				int to_write = remaining;
				if (to_write > chunk.length) {
					to_write = chunk.length;
				}

				crc32.update(chunk, 0, to_write);
				remaining -= to_write;
			}
			return crc32.getValue();
		}
	}

	/**
	 * Is this block the first?
	 *
	 * @return true if the block's ID is 0
	 */
	public boolean isFirst() {
		return id == 0;
	}

	/**
	 * Is this block the last?
	 *
	 * @return true if the block is the last of the entry
	 */
	public boolean isLast() {
		return last;
	}

	/**
	 * Is this the root and empty?
	 *
	 * @return true if this is the empty root block
	 */
	public boolean isEmptyRoot() {
		if (isFirst() == false) {
			return false;
		}
		if (length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sets whether or not this is the last block of the entry
	 *
	 * @param last the 'last' value of the block
	 */
	public void setLast(boolean last) {
		this.last = last;
	}

	/**
	 * Compares two blocks, first by owner and then by ID.
	 *
	 * @param e the other block to compare to
	 * @return the owner comparison if not 0, otherwise -1, 0 or 1 by ID.
	 */
	public int compareEntries(Block e) {
		int rc = getOwner().compareOwner(e.getOwner());
		if (rc != 0) {
			return rc;
		}
		if (getId() < e.getId()) {
			return -1;
		} else if (getId() > e.getId()) {
			return 1;
		} else {
			return 0;
		}
	}

	public String toString() {
		return "[E=" + owner.getEntryName() + ", ID=" + id + "]: last=" + isLast() + " length=" + getLength();
	}

	/**
	 * Returns a copy of this block.
	 */
	public Object clone() {
		return copy();
	}

	/**
	 * Comparable implementation.
	 */
	public int compareTo(Object o) {
		return compareEntries((Block) o);
	}
}
