/*
 * Reads a numeric action id from an action URL, taking the act= parameter first and falling back
 * to qt=, with -1 meaning no usable id.
 */
package com.nd.android.pandareader.zone.actionid;

import android.text.TextUtils;

import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;

public final class ActionIdParser {

    public static int parseActionId(String actionUrl) {
        int actionId = -1;
        String actValue = ActionRouter.extractParam(actionUrl, "act=");
        // A non-empty act= value wins even if it fails to parse; qt= is read only when act= is
        // empty or absent.
        if (!TextUtils.isEmpty(actValue)) {
            actionId = NumberParser.parseIntOr(actValue, -1);
        } else {
            String qtValue = ActionRouter.extractParam(actionUrl, "qt=");
            if (!TextUtils.isEmpty(qtValue)) {
                actionId = NumberParser.parseIntOr(qtValue, -1);
            }
        }
        return actionId;
    }
}
