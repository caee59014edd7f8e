/*
 * Reads and writes a few startup flags kept in the private "pandareader_init" preferences file.
 * Each setter opens its own editor and commits synchronously. isInitialValue instead reads through
 * ApplicationInit.appContext and caches the stored initial value in a static field.
 */
package com.nd.android.pandareaderlib.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nd.android.pandareader.ApplicationInit;

public final class InitPrefs {

	/**
	 * Filled lazily by isInitialValue on the first non-empty query; saveInitialValue writes
	 * preferences only and leaves this cache as it is.
	 */
	public static String initialValue;

    private static Editor getEditor(Context context) {
        return context.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE).edit();
    }

    /**
     * Null or empty input returns false without touching preferences; if nothing was stored, the
     * cache stays null and the lookup repeats on the next call.
     */
    public static boolean isInitialValue(String value) {
        if (!StringUtils.isEmpty(value)) {
            if (initialValue == null) {
                SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE);
                initialValue = prefs.getString("pandareader_initial", null);
            }
            return value.equals(initialValue);
        }
        return false;
    }


    public static void saveInitialValue(Context context, String value) {
        Editor editor = getEditor(context);
        editor.putString("pandareader_initial", value);
        editor.commit();
    }

    public static int getNetworkEnable(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE);
        // Returns 0 when the key has never been written; setNetworkEnable stores 2.
        return prefs.getInt("network_enable", 0);
    }

    public static void setNetworkEnable(Context context) {
        Editor editor = getEditor(context);
        editor.putInt("network_enable", 2);
        editor.commit();
    }

    public static void disableNetworkListening(Context context) {
        Editor editor = getEditor(context);
        editor.putBoolean("enable_network_listening", false);
        editor.commit();
    }

    public static void hideNetworkStatus(Context context) {
        Editor editor = getEditor(context);
        editor.putBoolean("show_network_status", false);
        editor.commit();
    }

    public static void saveLoadingTimes(Context context, int times) {
        Editor editor = getEditor(context);
        editor.putInt("loadingtimes", times);
        editor.commit();
    }

}
