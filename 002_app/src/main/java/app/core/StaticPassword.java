package app.core;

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
