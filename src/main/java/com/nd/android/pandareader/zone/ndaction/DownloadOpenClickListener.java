/*
 * Routes the confirm click of a download dialog to one of three places. When an ActionHandler was
 * supplied, the DownloadData is posted to it as message 3100 and nothing else runs. Otherwise the
 * action URL's file_extension parameter decides: 12, 14 or 15 open NewDownloadPanel from a
 * TextViewerActivity, or else bind DownloadManagerService through a DownloadServiceCallback. Every
 * other value starts DownloadPanel. Both panels receive the data as the parcelable extra
 * download_data.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.download.NewDownloadPanel;
import com.nd.android.pandareader.util.NumberParser;

final class DownloadOpenClickListener implements OnClickListener
{
	DownloadOpenClickListener(DownloadNdAction action, ActionHandler handler,  DownloadData data, NdActionUrl params)
	{
		this.action = action;
		this.handler = handler;
		this.downloadData = data;
		this.params = params;
	} 
	/**
	 * This method will be invoked when a button in the dialog is clicked.
	 *
	 * @param dialog The dialog that received the click.
	 * @param which  The button that was clicked (e.g.
	 *               {@link android.content.DialogInterface#BUTTON1}) or the
	 *               position of the item clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, so it is gone whichever branch runs below.
		dialog.dismiss(); 
		// The handler check comes first, so when a handler is present the file_extension parameter
		// is never read.
		if (null != handler)
		{
			Message message = new Message();
			message.what = 3100;
			message.obj = downloadData;
			handler.sendMessage(message);
		}
		else if(NumberParser.isNumeric(params.getParam("file_extension"))
				&& (Integer.parseInt(params.getParam("file_extension")) == 12 || Integer.parseInt(params.getParam("file_extension")) == 14 || Integer.parseInt(params.getParam("file_extension")) == 15)) {
			// A null activity, or any activity other than the reader, goes to the service-binding
			// branch.
			if(action.getActivity() != null&& action.getActivity() instanceof TextViewerActivity){
				Intent intent = new Intent(action.getActivity(), NewDownloadPanel.class);
				intent.putExtra("download_data", (Parcelable) downloadData);
				action.getActivity().startActivity(intent);
			}else{
				//定义一个回调，在此回调中使用DownloadManagerService
				DownloadServiceCallback callback = new DownloadServiceCallback(this, downloadData);
				//绑定到DownloadManagerService
				ServiceController.getInstance().bindService(action.getActivity().getApplicationContext(), DownloadManagerService.class, callback);
			}
		}else{
			//直接启动DownloadPanel
			Intent intent = new Intent(action.getActivity(), DownloadPanel.class);
			// A non-numeric file_extension, or a numeric one such as 3 that is not 12, 14 or 15,
			// lands here.
			intent.putExtra("download_data", (Parcelable) downloadData);
			action.getActivity().startActivity(intent);
		}
	}
	
	final DownloadNdAction action;
	private final NdActionUrl params;
	private final ActionHandler handler;
    private final DownloadData downloadData;
}
