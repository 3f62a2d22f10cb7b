/*
 * Keeps RegexReplacer elements in the order they were added, under an optional label.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class ElementList
{
	private List elements;
	private String label = null;

	public void addElement(RegexReplacer match)
	{
		// Null elements are dropped, and the list is created on the first real add, so getElements
		// returns null until then.
		if (match == null)
		{
			return;
		}

		if (elements == null)
		{
			elements = new ArrayList();
		}

		elements.add(match);
	}

	public List getElements()
	{
		return elements;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

}
