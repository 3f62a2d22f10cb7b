/*
 * Builds a service description from an XML element, or holds just a name. The XML constructor
 * reads the name, the description, the in and out min and max counts from a data child, the
 * definition element, access, execute and can-abort. Of these, only the name is exposed, through
 * getName.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

public class ServiceDefinition {

    private String name;

    private String description;

    private int inMin;

    private int inMax;

    private int outMin;

    private int outMax;

    private XmlDoc.Element definition;

    private String access;

    private String execute;

    private boolean canAbort;

    public String getName() {
        return this.name;
    }

    public ServiceDefinition(String name) {
        this.name = name;
    }

    public ServiceDefinition(XmlDoc.Element xe) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        this.name = xe.node("name").value();
        this.description = xe.value("description");
        XmlDoc.Element xe2 = xe.element("data");
        // Without a data element all four counts are 0; with one, each missing count also defaults
        // to 0.
        if (xe2 == null) {
            this.inMin = 0;
            this.inMax = 0;
            this.outMin = 0;
            this.outMax = 0;
        } else {
            this.inMin = xe2.intValue("in-min", 0);
            this.inMax = xe2.intValue("in-max", 0);
            this.outMin = xe2.intValue("out-min", 0);
            this.outMax = xe2.intValue("out-max", 0);
        }
        this.definition = xe.element("definition");
        this.access = xe.value("access");
        // execute defaults to local and can-abort to false when they are absent.
        this.execute = xe.stringValue("execute", "local");
        this.canAbort = xe.booleanValue("can-abort", false);
    }
}
