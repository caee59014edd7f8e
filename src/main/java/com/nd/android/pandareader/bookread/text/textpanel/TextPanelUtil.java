/*
 * Holds one static helper that copies the saved night-mode value back into the reader's current
 * settings.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import com.nd.android.pandareader.setting.ReaderSettings;

public final class TextPanelUtil {
    // 恢复上次保存的日/夜模式
    public static void resetNightMode() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setNightMode(settings.isSavedNightMode());
    }
}
