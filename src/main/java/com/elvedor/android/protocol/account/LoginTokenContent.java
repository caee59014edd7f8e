/*
 * Holds the token for a login-token request and renders it as one "LoginToken:" field, passed to
 * ParamFormatter with a comma separator.
 */
package com.elvedor.android.protocol.account;

import com.elvedor.android.crypto.ParamFormatter;
import com.elvedor.android.protocol.base.BaseContent;

public class LoginTokenContent extends BaseContent {
    final LoginTokenRequest request;
    public LoginTokenContent(LoginTokenRequest request) {
        super();
        this.request = request;
    }

    public String token = "";


    @Override
    public String toString() {
        String result;
        try {
            // A formatting exception is printed and turns the result into null, so whatever
            // serializes this content must cope with a null string.
            result = ParamFormatter.format("LoginToken:" + token, ",").toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
