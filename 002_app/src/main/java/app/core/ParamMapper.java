/*
 * Adapter that lets `RecordCollections.mapAll` turn param elements into `Param` objects via
 * `Param.parse`.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

final class ParamMapper implements Mapper {
	public Param parseParam( XmlDoc.Element paramNode ) throws ExSyntaxError, XPath.ExInvalid
	{
		return Param.parse( paramNode );
	}

	@Override
	public Object map(Object element) throws ExSyntaxError, XPath.ExInvalid {
		return parseParam( (XmlDoc.Element)element );
	}
}
