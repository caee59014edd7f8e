/*
 * Settings page for binding accounts on Sina, Tencent and Sohu. onCreate sets up the title bar
 * with a close button. For each platform it loads the auth state, attaches the button listener and
 * shows either the bound look (in icon, user name, "unbind") or the unbound look (out icon, hidden
 * name, "bind"). After authorisation, the update methods switch a row to the bound look. They
 * null-check every view, so calling one before onCreate has found the views does nothing. The
 * notify methods only post message 0 or 1 to ShareSetHandler. The static checkNetwork lets the
 * button listeners stop early when the network is unavailable.
 */
package com.nd.android.pandareader.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.share.platform.ShareAccountHelper;
import com.nd.android.pandareader.share.platform.SinaSession;
import com.nd.android.pandareader.share.platform.TencentSession;
import com.nd.android.pandareader.share.platform.SinaAuth;
import com.nd.android.pandareader.share.platform.TencentAuth;
import com.nd.android.pandareader.share.platform.TencentStorage;
import com.nd.android.wscc.R;

/**
 * 关联微博
 *
 */
public class ShareSetActivity extends BaseActivity {

    private TextView nameLabel;
	private TextView backView;//后退
	
	ImageView sinaIcon;
	TextView sinaUser;
	Button sinaBind;

	ImageView tencentIcon;
	TextView tencentUser;
	Button tencentBind;
	
	ImageView souhuIcon;
	TextView souhuUser;
	Button souhuBind;
	
	/**
	 * Each auth field is filled in onCreate only when it is still null, so a value set earlier is
	 * kept.
	 */
	SinaAuth sinaAuth;
	TencentAuth tencentAuth;
	SinaAuth souhuAuth;
	
	private Handler messageHandler = new ShareSetHandler(this); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_share_set); 
		
		/* 头部标题栏 */
		nameLabel = ((TextView) findViewById(R.id.name_label));
		nameLabel.setText(R.string.share_setting);

		backView = (TextView) this.findViewById(R.id.common_back);
		backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		// The back button in the title bar closes the page through ShareSetCloseListener.
		backView.setOnClickListener(new ShareSetCloseListener(this));
		
		if (null == sinaAuth) {
			sinaAuth = ShareAccountHelper.getSinaAuth(this);
		}
		sinaIcon = ((ImageView) findViewById(R.id.sina_img));
		sinaUser = ((TextView) findViewById(R.id.sina_user));
		sinaBind = ((Button) findViewById(R.id.sina_bind));
		// The same listener stays attached whether the label reads bind or unbind. Only the label
		// and icon change with the state.
		sinaBind.setOnClickListener(new SinaUnbindListener(this));
		// The Sina and Sohu rows decide the state from their auth objects. The Tencent row instead
		// calls the static TencentAuth.isUnbound.
		if (sinaAuth.isBound()) {
			sinaIcon.setImageResource(R.drawable.sina_in_icon);
			sinaUser.setText(ShareAccountHelper.getSinaUserName(this));
			sinaUser.setVisibility(View.VISIBLE);
			sinaBind.setText(getString(R.string.unbind));
		} else {
			sinaIcon.setImageResource(R.drawable.sina_out_icon);
			sinaUser.setText("");
			sinaUser.setVisibility(View.GONE);
			sinaBind.setText(getString(R.string.bind));
		}

		if (null == tencentAuth) {
			tencentAuth = TencentSession.getAuth(this);
		}
		tencentIcon = (ImageView) findViewById(R.id.tengxun_img);
		tencentUser = (TextView) findViewById(R.id.tengxun_user);
		tencentBind = (Button) findViewById(R.id.tengxun_bind);
		tencentBind.setOnClickListener(new TencentBindListener(this));
		if (TencentAuth.isUnbound(this)) {
			tencentIcon.setImageResource(R.drawable.tencent_out_icon);
			tencentUser.setText("");
			tencentUser.setVisibility(View.GONE);
			tencentBind.setText(getString(R.string.bind));
		} else {
			tencentIcon.setImageResource(R.drawable.tencent_in_icon);
			// The Tencent user name is read from TencentStorage under "NAME", both here and in
			// updateTencentState.
			tencentUser.setText(TencentStorage.getValue(this, "NAME"));
			tencentUser.setVisibility(View.VISIBLE);
			tencentBind.setText(getString(R.string.unbind));
		}
		
		if (null == souhuAuth) {
			souhuAuth = ShareAccountHelper.getSohuAuth(this);
		}
		souhuIcon = ((ImageView) findViewById(R.id.souhu_img));
		souhuUser = ((TextView) findViewById(R.id.souhu_user));
		souhuBind = ((Button) findViewById(R.id.souhu_bind));
		souhuBind.setOnClickListener(new SohuBindListener(this));
		if (souhuAuth.isBound()) {
			souhuIcon.setImageResource(R.drawable.sohu_in_icon);
			souhuUser.setText(ShareAccountHelper.getSohuUserName(this));
			souhuUser.setVisibility(View.VISIBLE);
			souhuBind.setText(getString(R.string.unbind));
		} else {
			souhuIcon.setImageResource(R.drawable.sohu_out_icon);
			souhuUser.setText("");
			souhuUser.setVisibility(View.GONE);
			souhuBind.setText(getString(R.string.bind));
		}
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

	/**
	 * 通知新浪授权成功
	 */
	public final void updateSinaState() {
		// Only the icon and the button label change here. The user-name line keeps whatever it
		// showed before, unlike updateTencentState, which also fills in and shows the name.
		if (null != sinaIcon) {
			sinaIcon.setImageResource(R.drawable.sina_in_icon);
		}
		if (null != sinaBind) {
			sinaBind.setText(getString(R.string.unbind));
		}
	}
	
	/**
	 * 通知腾讯授权更新
	 */
	public final void updateTencentState() {
		if (null != tencentIcon) {
			tencentIcon.setImageResource(R.drawable.tencent_in_icon);
		}
		if (null != tencentBind) {
			tencentBind.setText(getString(R.string.unbind));
		}
		if (null != tencentUser) {
			tencentUser.setText(TencentStorage.getValue(this, "NAME"));
			tencentUser.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 通知新浪授权更新
	 */
	public final void notifySinaUpdated() {
		// Posts message 0 to ShareSetHandler instead of changing the views directly.
		messageHandler.sendEmptyMessage(0);
	}

	/**
	 * 通知搜狐授权更新
	 */
	public final void updateSohuState() {
		// Like updateSinaState, this leaves the user-name line unchanged.
		if (null != souhuIcon) {
			souhuIcon.setImageResource(R.drawable.sohu_in_icon);
		}
		if (null != souhuBind) {
			souhuBind.setText(getString(R.string.unbind));
		}
	}
	
	/**
	 * 通知搜狐授权更新
	 */
	public final void notifySohuUpdated() {
		// Message 1 is posted for a Sohu update, the same way as for Sina.
		messageHandler.sendEmptyMessage(1);
	}
	
	/*
	 * 如果是后退，则结束activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled, not auto-repeats. The page closes only if
		// canClickBack allows it. The method returns false in every case without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (canClickBack()) {
				this.finish();
			}
        }
		return false;
	}
	
	/**
	 * 检查网络，不可用时提示并隐藏等待提示
	 */
	static boolean checkNetwork(ShareSetActivity activity) {
		// Returns false after showing the no-network toast and hiding the waiting indicator, so a
		// caller can simply return. Returns true when the network is available, with no side
		// effects.
		boolean available;
		if (!NetworkClients.isNetworkAvailable()) {
			ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
			activity.hideWaiting();
			available = false;
		} else {
			available = true;
		}
		return available;
	}
}
