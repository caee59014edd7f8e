/*
 * Keeps the user's channel order as a map from channel name to sort value, stored in private
 * SharedPreferences as Java-serialized, Base64-encoded text under "sortMap" and read back the same
 * way. getSortOrder turns that map into a ChannelInfo sort value, and applyChannelParts fills
 * code, icon and banner from one carriage-return-separated string.
 */
package com.nd.android.pandareader.zone.edit;

import android.util.Base64;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public final class ChannelSortStore {

    public static void saveSortMap(final Context context, final Map<String, Integer> sortMap) {
        SharedPreferences preferences = context.getSharedPreferences("PYH_CHANNEL_SORT", Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(array);
            // The map and its contents must be serializable; an IOException is logged and leaves
            // the stored value as it was.
            output.writeObject(sortMap);
            String sortMapStr = new String(Base64.encode(array.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sortMap", sortMapStr);
            // commit writes synchronously on the calling thread.
            editor.commit();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    public static Map<String, Integer> loadSortMap(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PYH_CHANNEL_SORT", Context.MODE_PRIVATE);
        String sortMapStr = preferences.getString("sortMap", "");
        // Returns null when nothing is stored or when decoding or deserializing fails; the cast
        // does not check the element types.
        if (!TextUtils.isEmpty(sortMapStr)) {
            try {
                byte[] data = Base64.decode(sortMapStr.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream array = new ByteArrayInputStream(data);
                ObjectInputStream input = new ObjectInputStream(array);
                Map<String, Integer> sortMap = (Map<String, Integer>) input.readObject();
                return sortMap;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return null;
    }

    public static void applyChannelParts(final ChannelInfo c, final String value) {
        if (c != null && !TextUtils.isEmpty(value)) {
            // String.split drops trailing empty strings, so "A\rB" sets code A and icon B and
            // leaves the banner as it was, while "\rB" sets the code to the empty string.
            String[] parts = value.split("\r");
            if (parts != null && parts.length > 0) {
                c.setCode(parts[0]);
            }
            if (parts != null && parts.length > 1) {
                c.setIcon(parts[1]);
            }
            if (parts != null && parts.length > 2) {
                c.setBanner(parts[2]);
            }
        }
    }

    public static int getSortOrder(Map<String, Integer> sortMap, final String channelName, final boolean haveCode) {
        int sortOrder = 9999;
        // A stored value wins; otherwise a channel with a code gets 9998, one place ahead of the
        // 9999 given to channels without a code.
        if (sortMap != null && sortMap.get(channelName) != null) {
            sortOrder = sortMap.get(channelName);
        } else if (haveCode) {
            sortOrder = 9998;
        }

        return sortOrder;
    }
}
