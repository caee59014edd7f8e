/*
 * Puts a RecognizerPanel into PanelDialog's panel field. Each setter and counter is forwarded to
 * that panel, with panel cast back to RecognizerPanel on each call.
 */
package com.iflytek.cloud.ui;

import android.content.Context;

/**
 * Dialog around a RecognizerPanel: listens when shown and reports results to its listener.
 */
public class RecognizerDialog extends PanelDialog
{
	public RecognizerDialog(Context context, String params)
	{
		super(context);
		panel = new RecognizerPanel(context, params);
	}

	public void setListener(RecognizerDialogListener listener)
	{
		((RecognizerPanel) panel).resultListener = listener;
	}

	public void setEngine(String engine, String params, String grammar)
	{
		((RecognizerPanel) panel).setEngine(engine, params, grammar);
	}

	public void showErrorView(boolean bSupportQuit, boolean bAutoRefresh)
	{
		// The two flags go straight to the panel's touch flags.
		panel.setTouchFlags(bSupportQuit, bAutoRefresh);
	}

	public int getUpflowBytes(boolean current)
	{
		return ((RecognizerPanel) panel).getUpflowBytes(current);
	}

	public int getDownflowBytes(boolean current)
	{
		return ((RecognizerPanel) panel).getDownflowBytes(current);
	}
}
