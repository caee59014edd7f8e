/*
 * Routes clicks on the note-share screen by view id. Back closes the editor and the right view
 * completes the note. The bookstore and sina toggles flip their selected state, save it under the
 * "setting" preferences, and refresh the tips. These are the keys ShareSettings reads, so a toggle
 * here changes what its getters return.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.wscc.R;

/**
 * 书评分享界面的多个可点击事件中转
 */
final class NoteShareClickListener implements View.OnClickListener
{
    private final NoteShareActivity activity;

    NoteShareClickListener(NoteShareActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.common_back:
            NoteShareActivity.closeEditor(activity);
            break;
        case R.id.right_view:
            NoteShareActivity.completeNote(activity);
            break;
        case R.id.bookstore:
            // The bookstore toggle needs a logged-in session. Otherwise the click opens the login
            // screen for a result with request code 59768 and leaves the toggle unchanged.
            if (SessionManager.isLoggedIn())
            {
                // The new state is the inverse of the view's current selection, so the view itself
                // holds the toggle state between clicks.
                boolean state = !view.isSelected();
                view.setSelected(state);
                SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("share_bookshop", state);
                editor.commit();
                NoteShareActivity.refreshTips(activity);
            }
            else
            {
                Intent intent = new Intent(activity, UserLoginActivity.class);
                activity.startActivityForResult(intent, 59768);
            }
            break;
        // Unlike the bookstore toggle, the sina toggle flips without any login check.
        case R.id.sina:
            boolean state2 = !view.isSelected();
            view.setSelected(state2);
            SharedPreferences sp2 = ApplicationInit.appContext.getSharedPreferences("setting", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sp2.edit();
            editor2.putBoolean("share_sina", state2);
            editor2.commit();
            NoteShareActivity.refreshTips(activity);
            break;
        }
    }
}
