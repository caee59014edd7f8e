/*
 * Handles a tap on one row of the share menu. Every tap first clears qqPending and shows the
 * waiting indicator. Targets that need the network check it first and, if it is missing, show a
 * toast and hide the indicator. Sina, Tencent and Sohu receive the ShareContent as it is. SMS and
 * email append the suffix and hand the text to system apps. WeChat, Moments and QQ either open
 * ShareActivity for editing and finish the menu, or tag the URL with a source parameter and share
 * directly. The WeChat paths go through ImageLoader first.
 */
package com.nd.android.pandareader.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.share.platform.QqShare;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.share.platform.SinaSession;
import com.nd.android.pandareader.share.platform.SohuSession;
import com.nd.android.pandareader.share.platform.TencentSession;
import com.nd.android.pandareader.h.Tip;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;
import com.nd.android.wscc.R;

/**
 * 选择菜单处理
 *
 */
final class ShareMenuClickListener implements View.OnClickListener {
	final ShareMenuActivity activity;
	
	ShareMenuClickListener(ShareMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Reset on each tap, so qqPending is true only after a direct QQ share. onPause relies on
		// this.
		activity.qqPending = false;
		activity.showWaiting();
		
		switch (v.getId()) {
			case R.id.share_to_sina: {
				boolean executing = true;
				// The same network check guards every target except SMS and email. On failure the
				// indicator is hidden and the menu stays open for another choice.
				if (!NetworkClients.isNetworkAvailable()) {
					ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
					activity.hideWaiting();
					executing = false;
				}
				if (executing) {
					SinaSession.share(activity, activity.shareData);
				}
			} break;
			
			case R.id.share_to_tengxun: {
				boolean executing = true;
				if (!NetworkClients.isNetworkAvailable()) {
					ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
					activity.hideWaiting();
					executing = false;
				}
				if (executing) {
					TencentSession.share(activity, activity.shareData);
				}
			} break;
			
			case R.id.share_to_souhu: {
				boolean executing = true;
				if (!NetworkClients.isNetworkAvailable()) {
					ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
					activity.hideWaiting();
					executing = false;
				}
				if (executing) {
					SohuSession.share(activity, activity.shareData);
				}
			} break;

			case R.id.share_to_msg: {
				// When the isKeepOnRecord flag is on and the SMS tip should be shown, the menu
				// dialog is closed and the tip is shown with ShareMenuCallback. In all other cases
				// the SMS is sent straight away.
				if (AdaptConfig.getInstance().isKeepOnRecord()) {
					TipFactory factory = new TipFactory(activity);
					factory.setType(TipType.SMS);
					
					Tip tip = factory.create();
					if (tip.shouldShow()) {
						if (null != activity.dialog) {
							activity.dialog.dismiss();
						}
						tip.showTip(new ShareMenuCallback(activity));
					} else {
						activity.sendSms();
					}
				} else {
					activity.sendSms();
				}
			} break;
				
			case R.id.share_to_email:
				// The suffix is added to shareData before its text is copied into EXTRA_TEXT.
				ShareMenuActivity.appendChannelName(activity.shareData);
				
				// "mailto:" with an empty recipient array leaves the address to the user. The
				// chooser with no title lets the user pick a mail app.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
				intent.putExtra(Intent.EXTRA_TEXT, activity.shareData.getText());
				activity.startActivity(Intent.createChooser(intent, null));

				activity.finish();
				break;

			case R.id.share_to_weixin: {
				boolean executing = true;
				if (!NetworkClients.isNetworkAvailable()) {
					ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
					activity.hideWaiting();
					executing = false;
				}
				if (executing) {
					// Setting the share type makes ShareActivity show the WeChat label and hide
					// the counter. The content travels under the "shareData" key that
					// ShareActivity reads, and the menu finishes so the editor replaces it.
					if (activity.shareData.needsTextEdit()) {
						activity.shareData.setShareType("weixin");
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("shareData", activity.shareData);
						Intent editIntent = new Intent(activity, ShareActivity.class);
						editIntent.putExtras(bundle);
						activity.startActivity(editIntent);
						activity.finish();
						
					} else {
						shareToWeixin(activity.shareData);
					}
				}
			} break;
				
			case R.id.share_to_weixin_circle: {
				boolean executing = true;
				if (!NetworkClients.isNetworkAvailable()) {
					ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
					activity.hideWaiting();
					executing = false;
				}
				if (executing) {
					if (activity.shareData.needsTextEdit()) {
						activity.shareData.setShareType("weixinCircle");
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("shareData", activity.shareData);
						Intent editIntent = new Intent(activity, ShareActivity.class);
						editIntent.putExtras(bundle);
						activity.startActivity(editIntent);
						activity.finish();
						
					} else {
						// When needsAppName is set, the title becomes the old title followed by
						// "--" and the app_name string.
						if (activity.shareData.needsAppName()) {
							activity.shareData.setTitle(activity.shareData.getTitle() 
								+ "--" + activity.getString(R.string.app_name));
						}
						shareToWeixinMoments(activity.shareData);
					}
				}				
			} break;
			
			case R.id.share_to_qq: {
				boolean executing = true;
				if (!NetworkClients.isNetworkAvailable()) {
					ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
					activity.hideWaiting();
					executing = false;
				}
				if (executing) {
					if (activity.shareData.needsTextEdit()) {
						activity.shareData.setShareType("qq");
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("shareData", activity.shareData);
						Intent editIntent = new Intent(activity, ShareActivity.class);
						editIntent.putExtras(bundle);
						activity.startActivity(editIntent);
						activity.finish();
					} else {
						// Set before starting the share so onPause closes this page once QQ takes
						// over the screen.
						activity.qqPending = true;
						shareToQQ(activity.shareData);
					}
				}
			} break;
		}
	}
	
	/**
	 * 分享到微信
	 */
	private void shareToWeixin(ShareContent shareData) {
		String url = shareData.getUrl();
		if (!TextUtils.isEmpty(url)) {
			// "&source=weixin" assumes the URL already has a query string; a tag left by an
			// earlier share of the same data is replaced.
			url = withSource(url, "&source=weixin");
			shareData.setUrl(url);
		}
		loadImageForWeixin(shareData.getImageUrl());
	}

	/**
	 * Removes one trailing "&source=weixin" or "&source=qq" and then appends the new tag. So
	 * "a?id=1&source=qq" tagged for weixin becomes "a?id=1&source=weixin" rather than carrying
	 * both tags.
	 */
	private static String withSource(String url, String tag) {
		if (url.endsWith("&source=weixin")) {
			url = url.substring(0, url.length() - "&source=weixin".length());
		} else if (url.endsWith("&source=qq")) {
			url = url.substring(0, url.length() - "&source=qq".length());
		}
		return url + tag;
	}
	
	private void loadImageForWeixin(String imageUrl) {
		// The image URL is submitted with a ShareImageCallback holding the activity, the content
		// and mode 0. The Moments loader passes 1 instead.
		ImageLoader loader = new ImageLoader();
		loader.submit(0, null, imageUrl, 0, 
			new ShareImageCallback(activity, activity.shareData, 0));
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToWeixinMoments(ShareContent shareData) {
		String url = shareData.getUrl(); 
		if (!TextUtils.isEmpty(url)) {
			// Moments links carry the same "&source=weixin" tag as WeChat chat shares.
			url = withSource(url, "&source=weixin");
			shareData.setUrl(url);
		}
		loadImageForMoments(shareData.getImageUrl());
	}

	private void loadImageForMoments(String imageUrl) {
		ImageLoader loader = new ImageLoader();
		loader.submit(0, null, imageUrl, 0, 
			new ShareImageCallback(activity, activity.shareData, 1));
	}
	
	/**
	 * 分享到手机QQ
	 */
	private void shareToQQ(final ShareContent shareData) {
		String url = shareData.getUrl(); 
		if (!TextUtils.isEmpty(url)) {
			// Tagged "&source=qq" in place of any earlier tag, then the whole content is passed to
			// QqShare.
			url = withSource(url, "&source=qq");
			shareData.setUrl(url);
		}
		QqShare.share(activity, shareData);
	}
}
