/*
 * Ends the viewer on any message. Codes -1, -2 and -3 first show a long toast for an unzip, EPUB
 * or CHM parse failure. Then, for every code, the waiting indicator is hidden and the activity is
 * finished.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.wscc.R;

/**
 * ViewerActivity消息处理
 * 
 *
 */
/*package*/ final class ViewerHandler extends Handler{
	/**
	 * 阅读窗口对象
	 */
	/*package*/ final ViewerActivity activity;

	/*package*/ ViewerHandler(ViewerActivity viewerActivity) {
		this.activity = viewerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		int id = 0;
		switch (msg.what) {
		case -1:
			id = R.string.unzip_fail;
			break;
		case -2:
			id = R.string.epub_parser_fail;
			break;
		case -3:
			id = R.string.chm_parser_fail;
			break;
		default:
			break;
		}

		// 仅在有对应错误信息时提示
		if (id != 0) {
			Toast.makeText(this.activity, id, Toast.LENGTH_LONG).show();
		}
		this.activity.hideWaiting();
		this.activity.finish();
	}
}
