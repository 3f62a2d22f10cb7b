/*
 * Holds five yes-or-no switches that govern how a collection's members are handled, and builds
 * them from an XML element whose child values set each one.
 */
package app.core;

import arc.xml.XmlDoc;

public class CollectionOptions {

	/**
	 * Every switch starts false, so a new instance has all five off until a setter is called.
	 */
	boolean includeStaticMembers = false;
	boolean includeDynamicMembers = false;
	boolean includeSubcollections = false;
	boolean describeQueries = false;
	boolean includeMissingContent = false;
	
	public boolean getIncludeStaticMembers() {
		return includeStaticMembers;
	}

	public void setIncludeStaticMembers(boolean includeStaticMembers) {
		this.includeStaticMembers = includeStaticMembers;
	}

	public boolean getIncludeDynamicMembers() {
		return includeDynamicMembers;
	}

	public void setIncludeDynamicMembers(boolean includeDynamicMembers) {
		this.includeDynamicMembers = includeDynamicMembers;
	}

	public boolean getIncludeSubcollections() {
		return includeSubcollections;
	}

	public void setIncludeSubcollections(boolean includeSubcollections) {
		this.includeSubcollections = includeSubcollections;
	}

	public boolean getDescribeQueries() {
		return describeQueries;
	}

	public void setDescribeQueries(boolean describeQueries) {
		this.describeQueries = describeQueries;
	}

	public boolean getIncludeMissingContent() {
		return includeMissingContent;
	}

	public void setIncludeMissingContent(boolean includeMissingContent) {
		this.includeMissingContent = includeMissingContent;
	}

	/**
	 * Returns null rather than an all-false instance when the element is absent, so callers can
	 * tell "no options given" from "all options off".
	 */
	public static CollectionOptions parse(XmlDoc.Element node) throws XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid {
		if (node == null) return null;
		
		CollectionOptions options = new CollectionOptions();
		// Each child missing from the element falls back to false, e.g. a node with only
		// include-subcollections=true gives one switch on and four off.
		options.setIncludeStaticMembers(node.booleanValue("include-static-members", false));
		options.setIncludeDynamicMembers(node.booleanValue("include-dynamic-members", false));
		options.setIncludeSubcollections(node.booleanValue("include-subcollections", false));
		options.setDescribeQueries(node.booleanValue("describe-queries", false));
		options.setIncludeMissingContent(node.booleanValue("include-missing-content", false));
		return options;
	}

}
