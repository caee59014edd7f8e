/*
 * Hook that PanelDialog hands to its panel, so the panel can dismiss the dialog.
 */
package com.iflytek.cloud.ui;

/**
 * UI响应回调
 * @hide
 */
public interface SpeechCallback {
	public abstract void dismiss();
}
