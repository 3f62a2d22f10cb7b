package app.core;

import arc.xml.XmlDoc;

import java.util.Date;
import java.util.List;

/**
 * What the walker gathers about an entry before it is handed on: the
 * construct that matched it, its content type, path, date and size, and what
 * the construct's metadata extraction found (name, acquisition times, metadata).
 */
public class Collector implements Cloneable {

	private String constructName;
	private String contentType;
	private String path;
	private Date date;
	private long size = -1;
	private LongProcessor lengthProbe;
	private String name;
	private XmlDoc.Element geoShape;
	private Date captureTime;
	private Date captureEndTime;
	private List<XmlDoc.Element> metadataItems;
	private ArchiveFilter archiveFilter;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGeoShape(XmlDoc.Element geoShape) {
		this.geoShape = geoShape;
	}

	/** When the content was acquired (from metadata "acquisition-start"). */
	public Date getCaptureTime() {
		return captureTime;
	}

	public void setAcquisitionStart(Date date) {
		this.captureTime = date;
	}

	public Date getCaptureEndTime() {
		return captureEndTime;
	}

	public void setAcquisitionEnd(Date date) {
		this.captureEndTime = date;
	}

	/** The extracted metadata elements to add to the asset. */
	public List<XmlDoc.Element> getMetadataItems() {
		return metadataItems;
	}

	public void setMetadata(List metadataItems) {
		this.metadataItems = metadataItems;
	}

	public boolean hasMetadata() {
		return metadataItems != null && !metadataItems.isEmpty();
	}

	/** A copy to be filled in for one file of an entry. */
	public Collector copy() {
		try {
			return (Collector) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/* --- the names the savers and printers use --- */

	/** The asset name found in the metadata (element "name"), or null. */
	public String getParentPath() {
		return getName();
	}

	/** The local path of the file, for an asset that refers to it. */
	public String getFile() {
		return getPath();
	}

	public String getLogicalPath() {
		return getPath();
	}

	public long getLength() {
		return getSize();
	}

	/** Computes the checksum of the first N bytes of the content. */
	public LongProcessor getProcessor() {
		return getLengthProbe();
	}

	/** The asset type given by the construct ("type"), or the archive type. */
	public String getType() {
		return getContentType();
	}

	/** The content MIME type. */
	public String getCtype() {
		return getContentType();
	}

	public String getEncapsulation() {
		return getContentType();
	}

	public List<XmlDoc.Element> getMetadata() {
		return getMetadataItems();
	}

	/** How an archive entry is expanded on the server, or null. */
	public ArchiveFilter getArchiveFilter() {
		return archiveFilter;
	}

	/** Further arguments of the asset's create or set request. */
	public ArchiveFilter getExtras() {
		return getArchiveFilter();
	}
}
