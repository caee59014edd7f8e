/*
 * Shows a toast once the status bar height is known, placed by where the layout_floor view sits.
 * If the floor's bottom equals the screen height minus the status bar, the toast is centred
 * vertically. Otherwise it is posted with a vertical offset taken from the floor's top and height.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import com.nd.android.pandareader.common.StatusBarHeightListener;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

/**
 * 书评分享界面根据底部布局位置显示提示
 */
final class NoteShareKeyboardListener implements StatusBarHeightListener
{
    private final NoteShareActivity activity;
    private final String message;

    NoteShareKeyboardListener(NoteShareActivity activity, String mess)
    {
        this.activity = activity;
        message = mess;
    }

    public final void onStatusBarHeight(int statusBarHeight)
    {
        View floorView = activity.findViewById(R.id.layout_floor);
        if (floorView != null)
        {
            Resources res = activity.getResources();
            int screenHeight = res.getDisplayMetrics().heightPixels;
            if (floorView.getBottom() == screenHeight - statusBarHeight)
            {
                ToastHelper.showText(message, Gravity.CENTER_VERTICAL);
            }
            else
            {
                int halfY = (screenHeight - statusBarHeight) / 2;
                // Example: a 1920 screen with a 60 status bar gives halfY 930. A floor with top
                // 1000 and height 100 then gives an offset of 1000 - 100 - 930 = -30.
                int centerPos = floorView.getTop() - floorView.getHeight() - halfY;
                ToastHelper.postText(message, Gravity.CENTER_VERTICAL, centerPos);
            }
        }
    }
}
