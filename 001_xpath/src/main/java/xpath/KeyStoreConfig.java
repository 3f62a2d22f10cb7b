/*
 * Settings for opening a key store: type, file and password source.
 */
package xpath;

import java.io.File;

public interface KeyStoreConfig {

    String getType();
    File getFile();
    PasswordSource getPasswordProvider();

}
