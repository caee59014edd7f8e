/*
 * Holder layout that bundles an image view, a title row and an animation thread, all of which
 * MsgView uses directly.
 */
package com.nd.android.pandareader.home.msg;

import android.widget.ImageView;
import android.widget.RelativeLayout;

final class MsgLayout extends RelativeLayout {
    
    ImageView imageView;
    MsgTitleRow titleRow;
    Thread animThread;

    protected MsgLayout() {
        super(null);
    }
}
