/*
 * Gathers metadata for a file or directory by running FilePairMatcher extractors, rewrites it with
 * ItemStore processors, and feeds the result to a Collector. extract() pools every extracted
 * element into one list. applyProcessors() then edits that list in place. applyMetadata() routes
 * recognised element names to Collector setters and passes the rest on as generic metadata. A
 * disabled instance, or a null or empty extractor list, leaves the Collector untouched.
 */
package arc.file.matching;

import arc.xml.XmlDoc;

import xpath.FileUtils;

import app.core.Collector;
import xpath.FilePairMatcher;
import xpath.ItemStore;
import xpath.ListUtils;
import xpath.StringUtils2;
import arc.utils.DateTime;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ConstructMetadata
{
	/**
	 * Set true by the constructor; extract() returns at once while it is false.
	 */
	private boolean enabled;
	private boolean verbose;
	private List extractors;
	private List processors;

	/**
	 * Metadata found by the extractors (FilePairMatcher) and turned into asset metadata by the processors (ItemStore).
	 */
	public ConstructMetadata(List extractors, List processors)
	{
		this.enabled = true;
		this.extractors = extractors;
		this.processors = processors;
	}
	
	public boolean isVerbose()
	{
		return verbose;
	}

	/** True if extracted metadata is merged item by item (by merge mode) with the import's metadata. */
	public boolean getExtracted()
	{
		return isVerbose();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public List getExtractors()
	{
		return extractors;
	}

	public List getProcessors()
	{
		return processors;
	}
	
	public void extract(File baseDir, Collector acquisitionOptions)
	{
		if(!isEnabled()) return;
		List xml = null;
		List<FilePairMatcher> extractors = getExtractors();
		if(!ListUtils.isNullOrEmpty(extractors)) {
			// For a directory, the directory itself is the metadata directory; for a file, its
			// parent is.
			File metaDataDir = baseDir.isDirectory() ? baseDir : baseDir.getParentFile();
			for(FilePairMatcher matcher : extractors) {
				if(matcher != null) {
					List<XmlDoc.Element> extracted = matcher.pairFiles(baseDir, metaDataDir);
					if(extracted != null) {
						for(XmlDoc.Element elt : extracted) {
							// xml starts null, so it is reassigned from each call's result.
							xml = ListUtils.appendNonNull(xml, elt);	
						}
					}
				}
			}
			// Processors must run first so that applyMetadata sees the derived elements instead of
			// the ones they replaced.
			applyProcessors(baseDir, xml);
			applyMetadata(acquisitionOptions, xml);
		}
	}
	
	// element names are compared by identity
	private void applyMetadata(Collector acquisitionOptions, List xml)
	{
		if(xml == null) return;
		
		List remaining = null;
		String s;
			
		for(XmlDoc.Element element : (List<XmlDoc.Element>)xml) {
			if(element.getName() == "geoshape") {
				acquisitionOptions.setGeoShape(element);
			} else if(element.getName() == "name") {
				s = element.getValue();
				if(StringUtils2.isNotEmpty(s)) {
					acquisitionOptions.setName(s);
				}
			} else if(element.getName() == "acquisition-start") {
				s = element.getValue();
				if(StringUtils2.isNotEmpty(s)) {
					try {
						// An unparseable date is reported on stderr and skipped, and the remaining
						// elements are still applied.
						Date date = DateTime.parseDate(s);
						acquisitionOptions.setAcquisitionStart(date);
					} catch(Throwable e) {
						System.err.println("FCP: Error coverting 'acquisition-start' metadata. Invalid date format '"+s+"'"+", expected '"+"dd-MMM-yyyy HH:mm:ss.SSS"+"'");
					}
				}
			} else if(element.getName() == "acquisition-end") {
				s = element.getValue();
				if(StringUtils2.isNotEmpty(s)) {
					try {
						Date date = DateTime.parseDate(s);
						acquisitionOptions.setAcquisitionEnd(date);
					} catch(Throwable e) {
						System.err.println("FCP: Error coverting 'acquisition-end' metadata. Invalid date format '"+s+"'"+", expected '"+"dd-MMM-yyyy HH:mm:ss.SSS"+"'");
					}
				}
			} else if(element.getName() == "asset") {
				// An "asset" element adds only its nested acquisition dates and is not passed on
				// as generic metadata.
				applyAcquisitionDates(element, acquisitionOptions);
			} else {
				// Unrecognised elements are pooled, and setMetadata is not called when none are
				// left.
				remaining = ListUtils.appendNonNull(remaining, element);			
			}
		}
		if(remaining != null) {
			acquisitionOptions.setMetadata(remaining);
		}
	}
	
	private void applyProcessors(File baseDir, List xml)
	{
		if(xml == null) return;
		
		List remaining = null;
		List derived = null;
		
		if(getProcessors() != null && getProcessors().size() > 0) {
			for(XmlDoc.Element element : (List<XmlDoc.Element>)xml) {
				XmlDoc.Element rootElement;
				// A "raw-xml" element is offered as it is. Any other element is wrapped under a
				// new "root" element before being offered to the processors.
				if(element.getName().equals("raw-xml")) {
					rootElement = element;
				} else {
					rootElement = new XmlDoc.Element("root");
					rootElement.add(element);
				}
				// Every accepting processor sees the same root, so one element can feed several
				// processors.
				for(ItemStore processor : (List<ItemStore>)getProcessors()) {
					if(processor.accept(rootElement)) {
						processor.export(rootElement.element(0), baseDir);
						if(processor.items() != null) {
							for(XmlDoc.Element derivedElement : (List<XmlDoc.Element>)processor.items()) {
								derived = ListUtils.appendNonNull(derived, derivedElement);	
							}
						}
						// Elements for which an accepting processor's isEmpty() is true are
						// removed from xml after the loop.
						if(processor.isEmpty()) {
							remaining = ListUtils.appendNonNull(remaining, element);			
						}
					}
				}
			}
		}
		if(!ListUtils.isNullOrEmpty(remaining)) {
			// Removal and addition wait until iteration ends, since changing xml inside the
			// for-each would throw ConcurrentModificationException.
			xml.removeAll(remaining);
		}
		if(!ListUtils.isNullOrEmpty(derived)) {
			xml.addAll(derived);
		}
	}
	
	private void applyAcquisitionDates(XmlDoc.Element element, Collector acquisitionOptions)
	{
		if(element == null) return;
		// Any failure is swallowed, so a start date already applied stays even if reading the end
		// date then fails.
		try {
			Date date = element.dateValue("acquisition-start");
			if(date != null) acquisitionOptions.setAcquisitionStart(date);
			date = element.dateValue("acquisition-end");
			if(date != null) acquisitionOptions.setAcquisitionEnd(date);
		} catch(Throwable e) {
		}
	}

	public static class ConstructMetadataException extends Exception
	{
		public ConstructMetadataException(File file, Throwable e)
		{
			// The message names the file and then lists the messages of e and of every cause under
			// it, one per line.
			super("An error occured extracting metadata for file '"+FileUtils.normalizedPath(file)+"'.\n"+describeCauses(e), e);
		}
	
		/**
		 * Walks the cause chain recursively; e.g. message "a" caused by "b" gives "a\nb\n", and a
		 * null message shows as "null".
		 */
		private static String describeCauses(Throwable e)
		{
			String msg = e.getMessage()+"\n";
			Throwable cause = e.getCause();
			if(cause != null) {
				msg += describeCauses(cause);
			}
			return msg;
		}
	}
}
