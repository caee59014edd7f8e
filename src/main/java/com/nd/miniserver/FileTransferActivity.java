/*
 * Screen that runs the native HTTP file-transfer server over Wi-Fi and shows whether it is on and
 * at which address. onCreate binds the views and shows the stopped state. It then either reports
 * failure, when storage is not ready, or starts the server through WaitingServerStartTask;
 * otherwise onResume starts it on a new thread with ResumeServerStartTask. Both tasks write
 * serverRunning and post their outcome to messageHandler, which calls updateServiceStatus on the
 * UI thread. startAttempted makes sure only one of these paths runs per instance.
 */
package com.nd.miniserver;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public class FileTransferActivity extends BaseActivity {

	static {
		// Loads the native "miniserver" library when the class is first used.
		AppUtils.loadNativeLibrary("miniserver");
	}

	private TextView titleView;
	private LinearLayout serviceBackground;
	private TextView serviceStatusView;
	private TextView serviceUrlView;
	private TextView backButton;
	/**
	 * Written by the start tasks from their thread and read by stopAndExit to decide whether the
	 * server must be stopped.
	 */
	boolean serverRunning = false;
	/**
	 * Passed to JNIInterface.startServer as the Context for the Wi-Fi service and the assets.
	 */
	Activity hostActivity = this;
	/**
	 * Set by whichever path starts, or fails to start, the server, so onResume does not start it a
	 * second time.
	 */
	private boolean startAttempted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.file_transfer);

		int titleId = AdaptConfig.getInstance().isChangeToWlan() ? R.string.title_wlan_transfer : R.string.title_wifi_transfer;
		Bundle extras = new Bundle();
		extras = getIntent().getExtras();
		// Extras can be null when the screen is launched without any. Only a true "fromTypeFace"
		// replaces the Wi-Fi/WLAN title.
		if ((extras != null) && (extras.getBoolean("fromTypeFace", false)))
			titleId = R.string.title_file_transfer_typeface;

		this.titleView = ((TextView) findViewById(R.id.name_label));
		this.titleView.setText(titleId);

		backButton = ((TextView) findViewById(R.id.common_back));
		this.backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		this.backButton.setText("");
		this.backButton.setOnClickListener(this.backClickListener);

		this.serviceBackground = ((LinearLayout) findViewById(R.id.wifi_service_bg));
		this.serviceStatusView = ((TextView) findViewById(R.id.wifi_service));
		this.serviceUrlView = ((TextView) findViewById(R.id.wifi_service_url));

		// Shows the fail background and "off" text. The URL view is untouched because the address
		// is null.
		updateServiceStatus(false, null);

		if (!NetworkClients.isStorageReady()) {
			// Marked as attempted so the coming onResume will not start a server without storage.
			startAttempted = true;
			updateServiceStatus(false, getString(R.string.wifi_service_fail));
			findViewById(R.id.layout_detail).setVisibility(View.INVISIBLE);
			return;
		}

		String dataPath = StorageUtils.getStorageDir();
		// startServer copies the web assets into this folder. When it is missing, the start goes
		// through showWaiting; otherwise onResume starts it.
		File tmpFolder = new File(dataPath + "/tmp");
		if (!tmpFolder.exists()){
			startAttempted = true;
			showWaiting(new WaitingServerStartTask(this));
		}
	}

	public String getIPAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService("wifi");
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipaddress = wifiInfo.getIpAddress();

		return (ipaddress & 0xFF) + "." + (0xFF & ipaddress >> 8) + "."
				+ (0xFF & ipaddress >> 16) + "."
				+ (0xFF & ipaddress >> 24);
	}

	/**
	 * Field initializers run at construction, so this listener already exists when onCreate
	 * attaches it.
	 */
	private View.OnClickListener backClickListener = new BackClickListener(this);
	/**
	 * Created on the thread that constructs the activity, so its messages are handled there even
	 * though the tasks post from other threads.
	 */
	Handler messageHandler = new ServiceMessageHandler(this);

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the foreground; the flag limits the start to the first
		// one.
		if (!startAttempted) {
			startAttempted = true;
			new Thread(new ResumeServerStartTask(this)).start();
		}
	}

	public void onSkinChanged(boolean showWintip) {
		super.onSkinChanged(showWintip);
	}

	final void stopAndExit() {
		if (serverRunning) {
			try {
				// A positive value means an upload is in progress. The user is asked first, and
				// the method returns without finishing.
				final int htstate = JNIInterface.httpIsUploadfile();
				if (htstate > 0)
				{
					DialogBuilder dialog = new DialogBuilder(this);
					dialog.setTitle(R.string.title_file_transfer).setMessage(R.string.file_transfer_hint)
							.setPositiveButton(R.string.common_btn_confirm, new StopServerConfirmListener(this))
							.setNegativeButton(R.string.cancel, new CancelExitListener(this))
							.show();
					return;
				}

				JNIInterface.httpStop(false);
			}
			catch (Exception e)
			{
				// A failure while querying or stopping is only logged; the screen still finishes.
				Logger.error(e);
			}
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case android.view.KeyEvent.KEYCODE_BACK:
			this.stopAndExit();
			// Consuming the key stops the default back handling from finishing the screen past the
			// upload check.
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The parameter shadows the field, and only the views change. The views are null-checked for
	 * calls that come before they are bound. On failure the handler passes the failure text as
	 * ipAddress, so the URL view shows that text.
	 */
	final void updateServiceStatus(boolean serverRunning, String ipAddress) {
		if (this.serviceBackground != null) {
			this.serviceBackground.setBackgroundResource(serverRunning ? R.drawable.wifi_service_bg_success : R.drawable.wifi_service_bg_fail);
		}

		if (this.serviceStatusView != null) {
			int onId = R.string.wifi_service_on;
			int offId = R.string.wifi_service_off;
			if (AdaptConfig.getInstance().isChangeToWlan())
			{
				onId = R.string.wlan_service_on;
				offId = R.string.wlan_service_off;
			}
			this.serviceStatusView.setText(serverRunning ? onId : offId);
		}

		if (this.serviceUrlView != null && !TextUtils.isEmpty(ipAddress)) {
			this.serviceUrlView.setText(ipAddress);
		}
	}
}
