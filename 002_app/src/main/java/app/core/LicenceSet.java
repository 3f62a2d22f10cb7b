/*
 * Collects `Licence` entries parsed from a licences element, plus an export-files flag that
 * defaults to true. `parse` returns a set only when at least one licence child exists.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.util.ArrayList;
import java.util.List;

public class LicenceSet {

    private List<Licence> licences;
    /**
     * Stays true unless `parse` finds an export-files value.
     */
    private boolean exportFiles = true;


    public boolean getExportFiles() {
        return exportFiles;
    }

    public void setExportFiles(boolean b) {
        exportFiles = b;
    }

    public boolean hasLicences() {
        // True whenever the list exists, which `addLicence` creates on the first non-null licence.
        if(getLicences()!=null) return true;
        return false;
    }

    public List<Licence> getLicences() {
        return licences;
    }

    public void addLicence(Licence licence) {
        // Null licences are ignored, and the list is created lazily on the first real one.
        if( licence==null ) return;
        if( licences==null ) licences = new ArrayList<Licence>();
        licences.add( licence );
    }

    public static LicenceSet parse(XmlDoc.Element licencesNode) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        // A null node and a node without licence children both give null, not an empty set.
        if( licencesNode==null ) return null;
        LicenceSet result = null;
        
        String exportFiles = licencesNode.getString("export-files" );

        List<XmlDoc.Element> licenceNodes = licencesNode.getChildren("licence" );
        if( licenceNodes==null ) return null;
        for( XmlDoc.Element licence: licenceNodes ) {
            if( result==null ) result = new LicenceSet();
            result.addLicence( Licence.parse( licence ) );
        }
        // The flag is applied only when a set was built. `Boolean.parseBoolean` treats only a
        // case-insensitive "true" as true, so "yes" sets false.
        if( result!=null && exportFiles!=null )
        {
            result.setExportFiles( Boolean.parseBoolean(exportFiles) );
        }
        return result;
    }


}
