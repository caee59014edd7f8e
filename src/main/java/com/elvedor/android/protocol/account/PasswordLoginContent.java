/*
 * Carries user name and password for a password login and renders both as labelled fields through
 * ParamFormatter, comma-separated.
 */
package com.elvedor.android.protocol.account;

import com.elvedor.android.crypto.ParamFormatter;
import com.elvedor.android.protocol.base.BaseContent;

public class PasswordLoginContent extends BaseContent {
    final PasswordLoginRequest request;
    public PasswordLoginContent(PasswordLoginRequest request) {
        super();
        this.request = request;
    }

    public String userName = "";
    public String password = "";
    public String reserved = "";

    @Override
    public String toString() {
        String result;
        try {
            // Each field ends with its own trailing comma before the separator argument, for
            // example "UserName:a,Password:b,". Any exception is printed and null is returned.
            result = ParamFormatter.format("UserName:" + userName + "," + "Password:" + password + "," , ",").toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
