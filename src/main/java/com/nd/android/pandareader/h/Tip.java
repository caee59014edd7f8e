/*
 * Contract for a notice dialog whose texts come from the getters and whose show-again choice is
 * kept under getKey.
 */
package com.nd.android.pandareader.h;

public interface Tip {
    // 保存这个提示的唯一键
    public String getKey();

    public void setShowTip(boolean isShown);

    // 重新启用（或停用）这个提示
    public void setEnabled(boolean enabled);

    public boolean shouldShow();

    public String getTitle();

    public String getMessage();

    public String getPositiveText();

    public String getNegativeText();

    public void showTip(TipCallback callback);
}
