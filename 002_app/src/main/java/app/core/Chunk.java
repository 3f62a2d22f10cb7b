/*
 * Pairs a data MimeType and a metadata MimeType with a length and a numeric kind. Each isKindN
 * method reports whether kind equals N, so none of them is true for a kind outside 1 to 5.
 */
package app.core;

public class Chunk {
	private MimeType data;
	private long length;
	private int kind;
	private MimeType metaData;
	private Object cache;

	public Chunk(MimeType data, long length, int kind, MimeType metaData) {
		this.data = data;
		this.length = length;
		this.kind = kind;
		this.metaData = metaData;
		this.cache = null;
	}

	/**
	 * @return the data
	 */
	public MimeType getData() {
		return data;
	}

	/**
	 * @return the metadata
	 */
	public MimeType getMetaData() {
		return metaData;
	}

	/**
	 * @return the length
	 */
	public long getLength() {
		return length;
	}

	public boolean isKind1() {
		return kind == 1;
	}

	public boolean isKind2() {
		return kind == 2;
	}

	public boolean isKind3() {
		return kind == 3;
	}

	public boolean isKind4() {
		return kind == 4;
	}

	public boolean isKind5() {
		return kind == 5;
	}

}
