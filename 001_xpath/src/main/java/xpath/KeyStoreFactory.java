/*
 * Picks a key store implementation from the configured type. A null type means the platform
 * default, and "KeychainStore" uses KeychainKeyStore without the file or password. Any other type
 * loads from the configured file.
 */
package xpath;

import java.io.File;
import java.security.KeyStore;

public class KeyStoreFactory {

    public KeyStoreAccess openKeyStore(KeyStoreConfig config) {
        String type= config.getType();
        if (type == null)
            type= KeyStore.getDefaultType();

    	KeyStoreSource keyStore;
        if (isKeychainType(type))
            keyStore = new KeychainKeyStore(type);
        else {
            File file = config.getFile();
            PasswordSource passwordProvider = config.getPasswordProvider();
            keyStore = new FileKeyStore(type, file, passwordProvider);
        }
        return keyStore;
    }

    private boolean isKeychainType(String type) {
        return "KeychainStore".equals(type);
    }
}
