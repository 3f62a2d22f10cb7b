/*
 * Prints every Java system property as "Property: key = value" between separator lines, followed
 * by the version and build strings from VersionInfo, to standard output.
 */
package app.core;

import xpath.VersionInfo;

import java.util.Iterator;
import java.util.Properties;

public class SystemDump {
    public static void dump() {
        System.out.println("=============== Java Properties ================");
        System.out.println();
        Properties props = System.getProperties();
        // Properties are listed in the order of their key set, not sorted.
        Iterator iterator = props.keySet().iterator();

        while(iterator.hasNext()) {
            Object key = iterator.next();
            System.out.println("Property: " + key + " = " + props.get(key));
        }

        System.out.println("================================================");
        System.out.println();
        System.out.println("Version: " + VersionInfo.getVersion() + " Built: " + VersionInfo.getBuild());
        System.out.println();
    }
}
