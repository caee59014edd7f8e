package com.nd.android.pandareader.zone.style.view;

public enum StyleNavAction {

	/**
	 * Stack operation the navigation applies to history.
	 */
	NONE,//(无动作)
	PUSH,//(入栈)
	RESET,//(重置)
	GO_BACK;//(出栈)---后退页面
}
