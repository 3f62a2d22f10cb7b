/*
 * Finds where this class was loaded from through its code source, URL-decodes that path as UTF-8,
 * and returns it as a File only when it ends in ".jar" in any letter case. Running from a class
 * directory therefore gives null.
 */
package app.core;

import java.io.File;
import java.net.URLDecoder;

public class JarLocator {
    public static String getLocationPath() {
        String rawPath = JarLocator.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        String decodedPath = null;
        try {
            decodedPath = URLDecoder.decode(rawPath,
                                            "UTF-8");
        } catch(Throwable t) {
            // A decoding failure, such as a malformed percent escape, gives null instead of an
            // exception.
            return null;
        }
        return decodedPath;
    }

    public static File getJarFile() {
        String locationPath = getLocationPath();
        if(locationPath == null) {
            return null;
        }
        if(locationPath.toLowerCase().endsWith(".jar")) {
            return new File(locationPath);
        } else {
            return null;
        }
    }
}
