/*
 * Dialog that shows a SettingsPanel for uploading named data with parameters. Its setters cast the
 * inherited panel to SettingsPanel, so they depend on the panel assigned in the constructor being
 * kept.
 */
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.speech.SpeechListener;

public class UploadDialog extends PanelDialog
{
	public UploadDialog(Context context)
	{
		super(context);
		panel = new SettingsPanel(context);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	
	public void setContent(String name, byte[] data, String params)
	{
		((SettingsPanel) panel).setUploadData(name, data, params);
	}
	
	public void setListener(SpeechListener listener)
	{
		((SettingsPanel) panel).setSpeechListener(listener);
	}
	
	public void showErrorView(boolean bSupportQuit, boolean bAutoRefresh)
	{
		// Passes the two flags to the panel, which decides whether a touch quits or refreshes.
		panel.setTouchFlags(bSupportQuit, bAutoRefresh);
	}
}
