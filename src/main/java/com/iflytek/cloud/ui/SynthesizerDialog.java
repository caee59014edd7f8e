package com.iflytek.cloud.ui;

import android.content.Context;

/**
 * Dialog around a SynthesizerPanel: plays the text set on it and reports the end to its listener.
 */
public class SynthesizerDialog extends PanelDialog
{
	public SynthesizerDialog(Context context, String params)
	{
		super(context);
		panel = new SynthesizerPanel(context, params);
	}

	public void setListener(SynthesizerDialogListener listener)
	{
		((SynthesizerPanel) panel).setListener(listener);
	}

	public int getUpflowBytes(boolean current)
	{
		return ((SynthesizerPanel) panel).getUpflowBytes(current);
	}

	public int getDownflowBytes(boolean current)
	{
		return ((SynthesizerPanel) panel).getDownflowBytes(current);
	}
}
