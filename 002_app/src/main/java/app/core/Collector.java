package app.core;

import java.util.Date;

/**
 * What the walker gathers about an entry before it is handed on: the
 * construct that matched it, its content type, path, date and size.
 */
public class Collector implements Cloneable {

	private String constructName;
	private String contentType;
	private String path;
	private Date date;
	private long size = -1;
	private LongProcessor lengthProbe;

	public String getConstructName() {
		return constructName;
	}

	public void setConstructName(String constructName) {
		this.constructName = constructName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/** The size in bytes; below zero while unknown (an archive being made). */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public LongProcessor getLengthProbe() {
		return lengthProbe;
	}

	public void setLengthProbe(LongProcessor lengthProbe) {
		this.lengthProbe = lengthProbe;
	}

	/** A copy to be filled in for one file of an entry. */
	public Collector copy() {
		try {
			return (Collector) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
