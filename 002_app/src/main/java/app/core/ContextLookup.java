package app.core;

import arc.dtype.HierarchicalId.ExNotHierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDoc.ExParseError;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Contexts for server functions.  Could be elements, or XPaths, or both.
 */
public class ContextLookup {

	/**
	 * Resolve the element and path of a function
	 * @param function function whose arguments give the element and/or path
	 * @return node context
	 */
	public static ElementContext resolve(NamedFunction function) throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {

		XmlDoc.Element elem = null;
		String path = null;

		// See if first is XmlElement or PathId xpath
		Object elementOrPath = function.evaluateArgument(0); 
		if (elementOrPath instanceof XmlDoc.Element) {
			elem  = (XmlDoc.Element)elementOrPath;

			if (function.getArgumentCount() < 2) {
				// There isn't a second argument so no return result
				return null;
			}

			// Get path of first argument
			Object xpath = function.evaluateArgument(1);
			if (xpath == null)
				return null;
			path = xpath.toString();

		} else if (elementOrPath != null) {
			path = elementOrPath.toString();

			// See if there are more arguments
			if (function.getArgumentCount() > 1) {
				
				Object arg= function.evaluateArgument(1);
				if (arg == null) {
					return null;
				}
				elem = toXmlElement(arg);

			} else {
				ExecutionContextHolder context= ExecutionContextHolder.getCurrent();
				if (context == null || context.getContext() == null) {
					throw new MissingElementContextException();
				}
				Object value= context.getContext();
				elem = toXmlElement(value);
			}
		} else {
			return null;
		}

		return new ElementContext(elem, path);
	}

	public static ElementContext lookup(NamedFunction function) throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		return resolve(function);
	}

	/**
	 * Get XmlElement.
	 * 
	 * @param elementOrDocId element or XML text
	 * @return element
	 */
	public static XmlDoc.Element toXmlElement(Object elementOrDocId) throws ExParseError, ParserConfigurationException, SAXException {
		if (elementOrDocId instanceof XmlDoc.Element) {
			return (XmlDoc.Element) elementOrDocId;
		} else if (elementOrDocId instanceof String) {
			XmlDoc xmlDoc = new XmlDoc();
			xmlDoc.parse((String)elementOrDocId);
			return xmlDoc.root();
		} else {
			throw new AssertionError("Cannot cast to XML element: " + elementOrDocId);
		}
	}
}
