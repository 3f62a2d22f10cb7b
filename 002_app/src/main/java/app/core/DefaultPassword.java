/*
 * Supplies a fixed built-in password and returns the same shared array on every call.
 */
package app.core;

import xpath.PasswordSource;

public class DefaultPassword implements PasswordSource {
    private static final char[] defaultPassword={'c', 'h', 'a', 'n', 'g', 'e', '_', 'm', 'e'};

    public DefaultPassword() {
    }

    @Override
    public char[] getPassword() {
        return defaultPassword;
    }
}
