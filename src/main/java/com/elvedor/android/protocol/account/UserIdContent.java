/*
 * Holds a user id for a user-id request and renders it as one "UserID:" field through
 * ParamFormatter.
 */
package com.elvedor.android.protocol.account;

import com.elvedor.android.crypto.ParamFormatter;
import com.elvedor.android.protocol.base.BaseContent;

public class UserIdContent extends BaseContent {
    final UserIdRequest request;
    public UserIdContent(UserIdRequest request) {
        super();
        this.request = request;
    }

    public String userId = "";
    @Override
    public String toString() {
        String result;
        try {
            // A formatting exception is printed and null is returned in place of the rendered
            // field string.
            result = ParamFormatter.format("UserID:" + userId, ",").toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
