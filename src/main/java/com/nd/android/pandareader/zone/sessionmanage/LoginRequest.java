/*
 * Mutable holder for login fields. The click listeners and UserRegisterActivity fill it in before
 * handing it to LoginTask, and SessionManager stores one as its session object.
 */
package com.nd.android.pandareader.zone.sessionmanage;

public final class LoginRequest {

    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final int getAutoLogin() {
        return this.autoLogin;
    }

    public final void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public final int getLoginType() {
        return this.loginType;
    }

    public final void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public final int getSource() {
        return this.source;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    private String account;
    private String password;
    /**
     * The callers here set 1 when auto login is chosen and 0 otherwise.
     */
    private int autoLogin;
    private int loginType;
    private int source;
    /**
     * Starts at 1, while the other ints start at 0 and the strings at null until set.
     */
    private int version = 1;
}
