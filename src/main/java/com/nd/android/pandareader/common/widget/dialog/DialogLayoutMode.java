/*
 * Values stored in the controller's layoutMode; CustomDialog starts every dialog at AUTO.
 */
package com.nd.android.pandareader.common.widget.dialog;

/**
 * 对话框的宽度模式：AUTO按内容在屏幕宽度的一半与全部之间调整，FULL总取最大宽度
 */
public enum DialogLayoutMode {
	AUTO,
	FULL
}
