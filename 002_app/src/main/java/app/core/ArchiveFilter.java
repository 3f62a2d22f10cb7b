/*
 * Holds the settings for handling an archive: whether to expand it, a metadata namespace, suffix
 * and expression filter rules, a template and licence inheritance. It renders them as one
 * "archive" XML element. Callers configure it through the setters and add methods, then pass an
 * open XmlWriter to writeTo, or to apply, which forwards to it.
 */
package app.core;

import arc.xml.XmlWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArchiveFilter {
	private int depth = Integer.MAX_VALUE;
	private boolean expand = true;
	private String namespace;
	/**
	 * Stays null until the first addExpressionFilter call, so the getter can return null; writeTo
	 * checks for that before iterating.
	 */
	private List expressionFilters;
	private List suffixFilters;
	private String template;
	private boolean inheritLicences;

	/**
	 * @return the expand
	 */
	public boolean isExpand() {
		return expand;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * @param namespace
	 *            namespace under which to collect imported metadata
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @return the expressionFilters
	 */
	public List getExpressionFilters() {
		return expressionFilters;
	}

	/**
	 * @param filter
	 *            the expression filter to add
	 */
	public void addExpressionFilter(FilterRule filter) {
		// A null rule is dropped rather than stored, so every stored entry can be cast to
		// FilterRule and read in writeTo.
		if (filter == null)
			return;
		if (expressionFilters == null) {
			expressionFilters = new ArrayList();
		}
		expressionFilters.add(filter);
	}

	/**
	 * @return the suffixFilters
	 */
	public List getSuffixFilters() {
		return suffixFilters;
	}

	/**
	 * @param filter
	 *            the suffix filter to add
	 */
	public void addSuffixFilter(FilterRule filter) {
		if (filter == null)
			return;
		if (suffixFilters == null) {
			suffixFilters = new ArrayList();
		}
		suffixFilters.add(filter);
	}

	public void setTemplate(String ns) {
		this.template = ns;
	}

	public String getTemplate() {
		return template;
	}

	public void setInheritLicences(boolean b) {
		this.inheritLicences = b;
	}

	public boolean isInheritLicences() {
		return inheritLicences;
	}

	/**
	 * assists in rendering the filter as an XML document
	 */
	/** The same as {@link #writeTo(XmlWriter)}. */
	public void apply(XmlWriter writer) {
		writeTo(writer);
	}

	public void writeTo(XmlWriter writer) {
		// Everything written between this push and the pop becomes a child of "archive", in a
		// fixed order: expand, namespace, suffix filters, expression filters, template,
		// inherit-licences.
		writer.push("archive");
		writer.addBoolean("expand", isExpand());
		if (getNamespace() != null) {
			writer.add("namespace", getNamespace());
		}
		// filter specifiers
		if (getSuffixFilters() != null) {
			for(Iterator i = getSuffixFilters().iterator(); i.hasNext(); ) {
				FilterRule projection = (FilterRule) i.next();
				// The type attribute is emitted only when the rule has a type; otherwise a null
				// attribute array is passed and the element carries just the value.
				writer.add("filter-suffix",
						(projection.getType() != null ? new String[]{"type", projection.getType()} : null),
						projection.getValue());
			}
		}
		if (getExpressionFilters() != null) {
			for(Iterator i = getExpressionFilters().iterator(); i.hasNext(); ) {
				FilterRule projection = (FilterRule) i.next();
				writer.add("filter-expression",
						(projection.getType() != null ? new String[]{"type", projection.getType()} : null),
						projection.getValue());
			}
		}
		if (ListJoiner.notEmpty(getTemplate())) {
			writer.add("template", getTemplate());
		}
		// Only a true value is written, so a false setting leaves no element at all.
		if (isInheritLicences()) {
			writer.addBoolean("inherit-licences", isInheritLicences());
		}
		writer.pop();
	}
}
