/*
 * Wraps a single licence id read from a licence element by `parse`.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

public class Licence {

    private String licenceId;

    public Licence(String licenceId) {
        this.licenceId = licenceId;
    }

    public String getLicenceId() {
        return licenceId;
    }

    public static Licence parse(XmlDoc.Element licenceNode) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        // The id is read with `getString("id")`; when absent, the licence holds a null id.
        String licenceId = licenceNode.getString("id" );
        return new Licence( licenceId );
    }

}
