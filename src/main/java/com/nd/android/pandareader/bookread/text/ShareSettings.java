/*
 * Reads the two share toggles from the private "setting" preferences, the same keys
 * NoteShareClickListener writes. With nothing saved, bookstore sharing defaults to on and sina
 * sharing defaults to off.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;

/**
 * 分享设定
 */
public final class ShareSettings
{
    public static boolean isBookshopShareEnabled()
    {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Activity.MODE_PRIVATE);
        return sp.getBoolean("share_bookshop", true);
    }

    public static boolean isSinaShareEnabled()
    {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Activity.MODE_PRIVATE);
        return sp.getBoolean("share_sina", false);
    }
}
