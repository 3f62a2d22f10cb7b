/*
 * Loads a KeyStore of the given type from a file on first use and caches it, opening it with the
 * password from the PasswordSource. If the file does not exist, its parent directories are created
 * and an empty store is initialised in memory.
 */
package xpath;

import arc.network.secure.ExKeyStoreProblem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;

public class FileKeyStore extends KeyStoreSource {

    private final String type;
    private final File file;
    private final PasswordSource passwordProvider;
    private KeyStore keyStore;

    public FileKeyStore(
        String type,
        File file,
        PasswordSource passwordProvider) {
        this.type= type;
        this.file= file;
        this.passwordProvider= passwordProvider;
    }

    @Override
    synchronized protected KeyStore getKeyStore() {
        // Synchronised, so concurrent first calls load the file once. A failed load leaves the
        // field null, and the next call tries again.
        if (keyStore == null)
            keyStore= loadKeyStore();
        return keyStore;
    }
    
    @Override
    protected PasswordSource getPasswordProvider()
    {
        return passwordProvider;
    }

    private KeyStore loadKeyStore() {
        try {
            KeyStore store= KeyStore.getInstance(type);
            if (FileUtils.exists(file))
                store.load(openKeyStoreFile(), getPasswordProvider().getPassword());
            else {
                FileUtils.mkParentDirs(file);
                store.load(null);
            }
            return store;
        } catch (Exception e) {
            // Any exception, such as an unknown type or a wrong password, is rethrown as an
            // unchecked ExKeyStoreProblem.
            throw new ExKeyStoreProblem("Could not load KeyStore", e);
        }
    }

    private InputStream openKeyStoreFile() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new ExKeyStoreProblem(String.format("Could not open KeyStore file %s", file), e);
        }
    }

}
