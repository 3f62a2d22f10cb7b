package app.core;

/**
 * What a connection logs on with: a domain, user and password, a token, or a login identity, and
 * the application name.
 */
public class Credentials {

    private String app;
    private String domain;
    private String user;
    private String password;
    private String token;
    private AbstractWritable loginIdentity;

    public Credentials(String app, String domain, String user, String password) {
        this.app = app;
        this.domain = domain;
        this.user = user;
        this.password = password;
    }

    public Credentials(Credentials c) {
        this.app = c.app;
        this.domain = c.domain;
        this.user = c.user;
        this.password = c.password;
        this.token = c.token;
        this.loginIdentity = c.loginIdentity;
    }

    public String getApp() {
        return app;
    }

    public String getDomain() {
        return domain;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AbstractWritable getLoginIdentity() {
        return loginIdentity;
    }

    public void setLoginIdentity(AbstractWritable loginIdentity) {
        this.loginIdentity = loginIdentity;
    }
}
