/*
 * A Dialog that hands its content, title, message, buttons, icon and skin listener to an
 * AlertController built in the constructor. Because the controller exists from construction,
 * setters may be called before show(). onCreate asks the controller to build the content, and
 * onStart reapplies the skin each time the dialog starts. Key presses go to the controller first
 * for scrolling and reach Dialog's own handling only when the controller declines them.
 */
package com.nd.android.pandareader.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinChangeListener;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 自定义样式的对话框，内容由AlertController布局
 */
public class CustomDialog extends Dialog implements DialogInterface {
	public static final int BUTTON1 = DialogInterface.BUTTON_POSITIVE;
	public static final int BUTTON2 = DialogInterface.BUTTON_NEGATIVE;
	public static final int BUTTON3 = DialogInterface.BUTTON_NEUTRAL;

	final AlertController alert;

	public CustomDialog(Context context) {
		this(context, android.R.style.Theme_Dialog);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		alert = new AlertController(context, this, getWindow());
		// AUTO is the starting width mode; setLayoutMode replaces it.
		alert.layoutMode = DialogLayoutMode.AUTO;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alert.setupContent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		alert.updateSkin();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// super.setTitle also sets the window's title, so it stays in step with the controller's
		// title.
		alert.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}

	public void setMessage(CharSequence message) {
		alert.setMessage(message);
	}

	public TextView getMessageView() {
		return alert.getMessageView();
	}

	public void setCustomTitle(View customTitleView) {
		alert.setCustomTitle(customTitleView);
	}

	public void setView(View view) {
		alert.setCustomView(view);
	}

	public void setCustomView(View view) {
		alert.setCustomView(view);
	}

	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
		// Every button set this way passes true as the last argument, while DialogBuilder passes
		// true only to the first button present.
		alert.setButton(whichButton, text, listener, null, true);
	}

	public void setIcon(int resId) {
		alert.setIconId(resId);
	}

	public void setLayoutMode(DialogLayoutMode mode) {
		alert.layoutMode = mode;
	}

	public void setSkinChangeListener(SkinChangeListener listener) {
		alert.skinListener = listener;
	}

	/**
	 * 关闭对话框；界面已销毁等情况下关闭失败时只记录
	 */
	public void dismissSafely() {
		try {
			if (isShowing()) {
				dismiss();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Unlike dismissSafely, this does not check isShowing first and logs failures only at debug
	 * level.
	 */
	public void dismissQuietly() {
		try {
			dismiss();
		} catch (Exception e) {
			Logger.debug(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (alert.handleScrollKeyEvent(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (alert.dispatchScrollKeyEvent(event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
