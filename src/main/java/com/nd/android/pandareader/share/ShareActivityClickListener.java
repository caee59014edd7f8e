/*
 * Handles the two top-bar buttons of ShareActivity. Back hides the keyboard, sets RESULT_CANCELED
 * and closes the page through message 1200 on the activity's handler. Share shows the waiting
 * indicator and checks the text: it must be non-empty and, when counting, no longer than
 * wordLimit. It then stores the text in shareData and sends it to the platform named by shareType.
 * For every type except weixinCircle it then closes the page with RESULT_OK in the same way as
 * Back.
 */
package com.nd.android.pandareader.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.platform.QqShare;
import com.nd.android.pandareader.share.platform.SinaSession;
import com.nd.android.pandareader.share.platform.SohuSession;
import com.nd.android.pandareader.share.platform.TencentSession;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.wxapi.WeChatShareHelper;
import com.nd.android.wscc.R;

/**
 * 按钮点击处理
 *
 */
final class ShareActivityClickListener implements View.OnClickListener {
	final ShareActivity activity;
	
	ShareActivityClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back:
				AppUtils.hideSoftInput(activity.contentEdit);
				activity.setResult(Activity.RESULT_CANCELED);
				if (null != activity.messageHandler) {
					// The time is an absolute uptime value, and 150 has long passed, so message
					// 1200 is handled on the next pass of the loop. The handler then hides the
					// waiting indicator and finishes the activity.
					activity.messageHandler.sendEmptyMessageAtTime(1200, 150L);
				} else {
					activity.hideWaiting();
					activity.finish();
				}
				break;
				
			case R.id.right_view:
				// Every path that ends up not sharing hides this indicator again at the check
				// further down.
				activity.showWaiting(1);
			
				String shareText = null;
				if (null != activity.contentEdit) {
					CharSequence input = activity.contentEdit.getText();
					if (!TextUtils.isEmpty(input)) {
						shareText = input.toString();
					}
					if (TextUtils.isEmpty(shareText)) {
						ToastHelper.showShort(activity.getString(R.string.share_content_empty));
						
					} else if (activity.wordCountEnabled && shareText.length() > activity.wordLimit) {
						ToastHelper.showText(activity.getString(R.string.note_word_exceed, activity.wordLimit).toString(), Gravity.CENTER_VERTICAL);
						
						shareText = null;
					}
				}
				if (TextUtils.isEmpty(shareText)) {
					activity.hideWaiting();
					
				} else {
					if (null != activity.shareData) {
						// The edited text is written back into shareData. Sina, Tencent and Sohu
						// then receive the text with the suffix appended. QQ receives the whole
						// shareData, and the weixin types receive the plain text.
						activity.shareData.setText(shareText);
						if ("sina".equals(activity.shareType)) {
							SinaSession.share(activity, appendName(
								activity.shareData.getSuffix(), shareText));
							
						} else if ("tengxun".equals(activity.shareType)) {
							TencentSession.share(activity, appendName(
								activity.shareData.getSuffix(), shareText));
							
						} else if ("souhu".equals(activity.shareType)) {
							SohuSession.share(activity, appendName(
								activity.shareData.getSuffix(), shareText));

						} else if ("weixin".equals(activity.shareType)) {
							shareToWeixin(shareText);
							
						} else if ("weixinCircle".equals(activity.shareType)) {
							shareToWeixinMoments(shareText);
							
						} else if ("qq".equals(activity.shareType)) {
							QqShare.share(activity, activity.shareData);
						}
					}
					
					// For weixinCircle this path neither sets a result nor hides the indicator nor
					// finishes the activity.
					if (!"weixinCircle".equals(activity.shareType)) {
						AppUtils.hideSoftInput(activity.contentEdit);
						activity.setResult(Activity.RESULT_OK, null);
						if (null != activity.messageHandler) {
							activity.messageHandler.sendEmptyMessageAtTime(1200, 150L);
						} else {
							activity.hideWaiting();
							activity.finish();
						}
					}
				}
				break;
		}
	}
	
	/**
	 * 修改分享的内容
	 */
	private String appendName(String suffix, String text) {
		// With text "Nice book" and suffix "#App" the result is "Nice book #App". A null or empty
		// suffix returns the text unchanged.
		if (!TextUtils.isEmpty(suffix)) {
			text = text + " " + suffix;
		}
		return text;
	}
	
	/**
	 * 分享到微信
	 */
	private void shareToWeixin(String articleContent) {
		// The only difference from shareToWeixinMoments is the second argument: 0 here, 1 there.
		WeChatShareHelper.create(activity).shareText(articleContent, 0);
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToWeixinMoments(String articleContent) {
		WeChatShareHelper.create(activity).shareText(articleContent, 1);
	}
}
