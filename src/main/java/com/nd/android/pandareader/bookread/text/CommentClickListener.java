/*
 * Click listener that, on every click of its view, calls confirmExit on the CommentActivity given
 * to its constructor.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * 评论窗口关闭点击监听
 * 
 * 
 */
final class CommentClickListener implements android.view.View.OnClickListener{

	final CommentActivity activity;
	
	/*package*/ CommentClickListener(CommentActivity commentActivity) {
		activity = commentActivity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmExit();
	}

}
