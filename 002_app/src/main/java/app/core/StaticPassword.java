/*
 * Supplies the password array given at construction and returns that same array on every call.
 */
package app.core;

import xpath.PasswordSource;

public class StaticPassword implements PasswordSource {
    private char[] password;

    public StaticPassword(char[] password) {
        this.password=password;
    }

    @Override
    public char[] getPassword() {
        return password;
    }
}
