/*
 * Base for configuration types, exposing one shared default instance.
 */
package app.core;

public class ConfigBase extends ClientOptions {

    /**
     * Built once when the class is initialised; DefaultConfig extends this class.
     */
    public static final ClientOptions DEFAULT = new DefaultConfig();

    ConfigBase() {
    }
}
