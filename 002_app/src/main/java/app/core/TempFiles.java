package app.core;

import java.io.File;

/**
 * The directory of the agent's temporary files (uploaded form parts, ..).
 */
public class TempFiles {

    /**
     * Returns the temporary directory, creating it if needed.
     */
    public static File getDirectory() {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        return dir;
    }
}
