/*
 * Maps an action prefix to a handler object: the SMS prefix gives a SmsAction and the result
 * prefix gives a ResultAction carrying the raw parameter string. The launch prefix and any other
 * prefix give null.
 */
package com.elvedor.android.protocol.action;

import android.text.TextUtils;

public class ActionFactory {
    private static ActionFactory instance = null;

    public static ActionFactory getInstance() {
        if (instance == null) {
            instance = new ActionFactory();
        }
        return instance;
    }

    /**
     * Public and mutable, so a caller that changes these strings changes which prefixes create()
     * recognizes.
     */
    public String SMS_PREFIX = "ndaction:sms";
    public String LAUNCH_PREFIX = "ndaction:launch";
    public String RESULT_PREFIX = "ndaction:result";


    /**
     * TextUtils.equals accepts null, so a null prefix matches no branch and the method returns
     * null rather than throwing.
     */
    public ActionHandler create(String sPrefix, String sParams) {
        BaseAction action = null;
        if (TextUtils.equals(SMS_PREFIX, sPrefix)) {
            action = new SmsAction(sParams);
        } else if (TextUtils.equals(LAUNCH_PREFIX, sPrefix)) {
            // launch actions have no handler
        } else if (TextUtils.equals(RESULT_PREFIX, sPrefix)) {
            action = new ResultAction(sParams);
        }

        return action;
    }
}
