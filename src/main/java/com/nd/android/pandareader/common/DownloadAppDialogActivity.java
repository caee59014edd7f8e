/*
 * Shows a confirmation dialog asking whether to cancel an app download, in a window narrowed to
 * 85% of the screen width. The download id comes from the "id" extra, which is 0 if absent and is
 * set by PushAppDownloadService.createCancelIntent. Confirming passes the id to
 * PushAppDownloadService.cancelDownload, and either button closes the activity.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.nd.android.wscc.R;

public class DownloadAppDialogActivity extends Activity{
	int downloadId;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Width is 85% of the display, so a 480-pixel-wide display gives (int)(480 * 0.85f) = 408.
		lp.width = (int)(display.getWidth()*0.85f);
		this.getWindow().setAttributes(lp);
		downloadId = this.getIntent().getIntExtra("id", 0);
		showDialog(DIALOG);
	}
	
	
	private final static int DIALOG = 0;
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The hard-coded message asks the user whether to cancel the download.
			builder.setTitle(R.string.download_title)
				.setMessage("是否取消下载？")
				.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						PushAppDownloadService.cancelDownload(downloadId);
						finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						finish();
					}
				});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(downloadId);
		}
		
		return dialog;
	}
}
