/*
 * Resolves the configuration directory and files inside it: a system property, when set, names the
 * directory; otherwise a fixed subdirectory of the user's home directory is used.
 */
package xpath;

import java.io.File;

public class ConfigDirectory {

    /**
     * Recomputed on every call, so a property set later applies to later lookups.
     */
    public File configDirectory() {
        String configProperty = System.getProperty("arcitecta.config");
        File configDir;
        if (configProperty == null) {
            File home = new File(System.getProperty("user.home"));
            configDir = new File(home, ".Arcitecta");
        } else {
            configDir = new File(configProperty);
        }
        return configDir;
    }

    public File configFile(String filename) {
        return new File(configDirectory(), filename);
    }

    public File subFile(String filename) {
        return new File(configDirectory(), filename);
    }

    public PropertiesFile propertiesFile(String clientName) {
        File file = new File(configDirectory(), propertiesFileName(clientName));
        return new PropertiesFile(file);
    }

    /**
     * For example, client "sync" gives sync-properties.xml, and null gives properties.xml.
     */
    private String propertiesFileName(String clientName) {
        return clientName == null ? "properties.xml"
                : String.format("%s-properties.xml", clientName);
    }
}
