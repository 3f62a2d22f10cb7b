/*
 * Runs another registered service by name: the nested service element's name attribute selects the
 * handler, and that element itself is passed on as the arguments, together with the same session
 * id.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

public class ExecuteService implements Service {

    @Override
    public String getName() {
        return "service.execute";
    }

    @Override
    public void execute(String sessionId, XmlDoc.Element input, XmlWriter writer) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        // invokeService is called directly, so no second response wrapper is opened inside the
        // current result.
        ServiceDispatcher.invokeService(sessionId, input.getValue("service/@name"), input.getChild("service"), writer);
    }
}
