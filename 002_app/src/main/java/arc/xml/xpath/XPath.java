package arc.xml.xpath;

import app.core.AttributeStep;
import app.core.ElementStep;
import app.core.Step;
import app.core.XmlAttribute;
import app.core.XmlNodeBase;
import arc.xml.XmlDoc;
import arc.xml.xpath.parser.XPathCompiler;

import java.util.ArrayList;
import java.util.List;

/**
 * A compiled XPath: a list of steps, each selecting child elements (by name, with an optional predicate) or,
 * as the last step, attributes. It is evaluated relative to an element.
 */
public class XPath
{
	private List<Step> _steps = new ArrayList<Step>();

	public XPath()
	{
	}

	/**
	 * Compiles a path such as "a/b", "a/@x", "asset/meta[2]" or "reply[@service='x']/response".
	 */
	public static XPath compile(String path) throws ExSyntaxError
	{
		return XPathCompiler.compile(path);
	}

	public void addStep(Step step)
	{
		_steps.add(step);
	}

	public List<Step> steps()
	{
		return _steps;
	}

	/**
	 * @return the nodes (elements, or attributes for a last attribute step) the path selects from the element, in
	 *         document order; empty when none.
	 */
	public List<XmlNodeBase> evaluate(XmlDoc.Element element) throws ExInvalid
	{
		List<XmlNodeBase> context = new ArrayList<XmlNodeBase>();
		context.add(element);
		for (Step step : _steps) {
			List<XmlNodeBase> next = new ArrayList<XmlNodeBase>();
			for (XmlNodeBase n : context) {
				if (!(n instanceof XmlDoc.Element)) {
					throw new ExInvalid("Cannot select '" + step.getName() + "' from attribute " + n.getPath());
				}
				select(step, (XmlDoc.Element)n, next);
			}
			context = next;
			if (context.isEmpty()) {
				break;
			}
		}
		return context;
	}

	/**
	 * Adds the nodes the step selects from the element.
	 */
	private static void select(Step step, XmlDoc.Element e, List<XmlNodeBase> result)
	{
		if (step instanceof AttributeStep) {
			if (step.getName().equals("*")) {
				if (e.getAttributes() != null) {
					result.addAll(e.getAttributes());
				}
			} else {
				XmlAttribute a = e.getAttribute(step.getName());
				if (a != null) {
					result.add(a);
				}
			}
			return;
		}
		ElementStep es = (ElementStep)step;
		if (es.isParent()) {
			if (e.getParent() != null) {
				result.add(e.getParent());
			}
			return;
		}
		if (e.getChildren() == null) {
			return;
		}
		// the index of a child is its position among the children of the same name, from 1
		ElementStep byName = new ElementStep(es.getName());
		int index = 0;
		for (XmlDoc.Element c : e.getChildren()) {
			if (byName.matches(c, index)) {
				index++;
				if (es.matches(c, index)) {
					result.add(c);
				}
			}
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Step s : _steps) {
			sb.append(sb.length() == 0 ? "" : "/").append(s instanceof AttributeStep ? "@" : "").append(s.getName());
		}
		return sb.toString();
	}

	/**
	 * The path cannot be evaluated.
	 */
	public static class ExInvalid extends Exception
	{
		public ExInvalid(String message)
		{
			super(message);
		}
	}
}
