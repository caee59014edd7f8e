/*
 * Shows a dialog listing share targets and holds the state that the menu listener works on.
 * onCreate reads ShareContent from the "shareData" extra and fills in a default URL. It checks
 * whether the QQ package is installed and calls showDialog(0). That makes the framework call
 * onCreateDialog, which builds the dialog with rows for Sina, Tencent, Sohu, SMS and email, plus
 * WeChat, Moments and QQ when available. Taps go to ShareMenuClickListener and the cancel button
 * to ShareMenuCancelListener. The lazily created waiting indicator is shared by all of them.
 * qqPending connects a direct QQ share to onPause, which then closes the page.
 */
package com.nd.android.pandareader.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.share.platform.SinaSession;
import com.nd.android.pandareader.share.platform.TencentHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.LoadingIndicator;
import com.nd.android.pandareader.skin.ShareTargetPanel;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.wxapi.WXApiHelper;
import com.nd.android.wscc.R;

/**
 * 显示分享菜单
 *
 */
public class ShareMenuActivity extends Activity {
	/**
	 * 分享的内容
	 */
	ShareContent shareData;
	
	/**
	 * 分享到微信
	 */
	private boolean weixinInstalled = WXApiHelper.getInstance().isWxAppInstalled();
	/**
	 * 分享到微信朋友圈
	 */
	private boolean weixinCircleInstalled = WXApiHelper.getInstance().isTimelineSupported();
	
	/**
	 * 是否已经安装QQ
	 */
	private boolean qqInstalled;
	/**
	 * 已直接分享到QQ，暂停时关闭页面
	 */
	boolean qqPending = false;
	
	/**
	 * 分享菜单对话框
	 */
	CustomDialog dialog;
	
    /**
     * Created on first use by getWaiting. It is always reached through that method so it is never
     * null.
     */
    private LoadingIndicator waiting;
	
	/**
	 * 点击处理
	 */
    private View.OnClickListener menuClickListener = new ShareMenuClickListener(this);

	/**
	 * 消息处理
	 */
	private Handler menuHandler = new ShareMenuHandler(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature and the fullscreen flags are set before super.onCreate, so they are
		// in place before any content is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		shareData = (ShareContent) this.getIntent().getSerializableExtra("shareData");
		if (null == shareData) {
			shareData = new ShareContent();
		}
		if (TextUtils.isEmpty(shareData.getUrl())) {
			shareData.setUrl("http://portal.example/NewIndex.aspx");
		}
		// The QQ row in the menu is shown only when this package is found.
		qqInstalled = AppUtils.isPackageInstalled(this, "com.tencent.mobileqq");
		
		// With a managed dialog, the first showDialog(0) makes the framework call onCreateDialog
		// to build it.
		showDialog(0);
	}

	@Override
    protected Dialog onCreateDialog(int id) {
    	// The id is ignored and the same menu is built every time. The field keeps the dialog so
    	// the handler, the listener and dismissAll can reach it.
    	dialog = new DialogBuilder(this)
    		.setTitle(R.string.note_share)
    		.setNegativeButton(R.string.cancel, new ShareMenuCancelListener(this))
    		.create();
		
		View menuView = View.inflate(this, R.layout.layout_share_menu, null);
		menuView.findViewById(R.id.share_to_sina).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.share_to_tengxun).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.share_to_souhu).setOnClickListener(menuClickListener);

		menuView.findViewById(R.id.share_to_msg).setOnClickListener(menuClickListener);
		menuView.findViewById(R.id.share_to_email).setOnClickListener(menuClickListener);
		
		// The WeChat rows appear only when the app reports support and the isChinaMobileMm build
		// flag is off. Each optional row shows its divider line along with it.
		if (weixinInstalled && !AdaptConfig.getInstance().isChinaMobileMm()) {
			LinearLayout weixinLayout = ((LinearLayout) menuView.findViewById(R.id.share_to_weixin));
			weixinLayout.setVisibility(View.VISIBLE);
			weixinLayout.setOnClickListener(menuClickListener);
			menuView.findViewById(R.id.line_weixin).setVisibility(View.VISIBLE);
		}

		if (weixinCircleInstalled && !AdaptConfig.getInstance().isChinaMobileMm()) {
			LinearLayout weixinLayout = ((LinearLayout) menuView.findViewById(R.id.share_to_weixin_circle));
			weixinLayout.setVisibility(View.VISIBLE);
			weixinLayout.setOnClickListener(menuClickListener);
			menuView.findViewById(R.id.line_weixin_circle).setVisibility(View.VISIBLE);
		}

		if (qqInstalled) {
			LinearLayout qqLayout = ((LinearLayout) menuView.findViewById(R.id.share_to_qq));
			qqLayout.setVisibility(View.VISIBLE);
			qqLayout.setOnClickListener(menuClickListener);
			menuView.findViewById(R.id.line_qq).setVisibility(View.VISIBLE);
		}
		
		// The skin is applied after the row visibilities are set, so it covers the rows that will
		// actually show.
		SkinManager.getInstance().apply(ShareTargetPanel.class, menuView);
		
		dialog.setCustomView(menuView);
		dialog.setOnKeyListener(new BackKeyListener(this));
		return dialog;
    }
	
	/**
	 * 通过发送短信进行分享
	 */
	final void sendSms() {	
		// The suffix is appended to shareData's text before it is read into the intent. This
		// changes the stored text.
		appendChannelName(shareData);
		
		// A "smsto:" URI with no number leaves the recipient for the user to fill in. The message
		// text goes in the "sms_body" extra.
		Uri uri = Uri.parse("smsto:");
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
		smsIntent.putExtra("sms_body", shareData.getText());
		startActivity(smsIntent);
		
		// The menu closes straight after handing off to the SMS app.
		this.finish();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to SinaSession.instance, but only when that static instance
		// exists.
		if (null != SinaSession.instance) { 
			SinaSession.instance.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onPause() { 
		// When the content needed no editing and QQ was launched directly, the first pause closes
		// the dialog, the indicator and the page. A pause caused by anything else leaves the page
		// open.
		if (!shareData.needsTextEdit()) {
			if (qqPending) {
				dismissAll();
				this.finish();
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog and indicator before the window goes away, and clears the
		// TencentHelper state held for this activity.
		dismissAll();
		TencentHelper.clear(this);
		
		super.onDestroy();
	}

	/**
	 * 隐藏菜单
	 */
	private void dismissAll() {
		if (null != dialog) {
			dialog.dismiss();
		}
		hideWaiting();
	}
	
	public LoadingIndicator getWaiting() {
		if (null == waiting) {
			waiting = new LoadingIndicator(this);
		}
		return waiting;
	}
	
	/**
	 * 显示等待提示
	 */
	public final void showWaiting() {
		// The check stops repeated taps from stacking indicators. The indicator is modal, which
		// blocks further taps while a share starts.
		if (!getWaiting().isShowing()) {
			getWaiting().setModal(true).showIndicator(1);
		}
	}

	/**
	 * 隐藏等待提示
	 */
	public final void hideWaiting() {
		if (getWaiting().isShowing()) {
			getWaiting().dismiss();
		}
	}
	
	/**
	 * 在分享文本后追加后缀
	 */
	static void appendChannelName(ShareContent shareData) {
		// Null-safe, and it does nothing when the suffix is empty. Each call appends again, so
		// with text "Good book" and suffix "#App" two calls give "Good book #App #App".
		if (null != shareData && !TextUtils.isEmpty(shareData.getSuffix())) {
			shareData.setText(shareData.getText() + " " + shareData.getSuffix());
		}
	}
}
