/*
 * Shows one plugin's details and installs or uninstalls it. The plugin arrives either as the
 * serialized "data" extra or from a PlugInDataFetcher thread; showPlugInInfo then fills the panel,
 * and refreshState sets the buttons from whether the plugin is installed. Install uses a file
 * already on disk when one exists, and otherwise starts a download whose completion reaches
 * onDownloaded. Type 1 plugins are native libraries and type 3 plugins are APKs. The download
 * service is bound on each resume and unbound on each pause.
 */
package com.nd.android.pandareader.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.download.DownloadClient;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareader.download.IDownloadService;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPlugInData.PlugInData;

import java.io.File;

public class PlugInDetailActivity extends BaseActivity {

	Intent intent;
	PlugInData plugIn;
	String libraryName;

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.plugin_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plugin_detail);

		intent = getIntent();
		// Missing extras default to installing at once and fetching info, so a bare launch does
		// both; the plugin center passes false for both.
		installAtOnce = intent.getBooleanExtra("install_at_once", true);

		if (intent.getBooleanExtra("need_get_info", true)) {
			try {
				new PlugInDataFetcher(this).start();
			} catch (Exception e) {
				Logger.debug(e);
			}
		} else {
			plugIn = (PlugInData) getIntent().getSerializableExtra("data");
			handler.sendEmptyMessage(2000);
		}
		findViewById(R.id.panel_right).setVisibility(View.GONE);
		findViewById(R.id.panel_error).setVisibility(View.GONE);
		

		((TextView) findViewById(R.id.name_label)).setText(R.string.pandereader_label_plugin_center);
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		findViewById(R.id.common_back).setBackgroundResource(R.drawable.btn_topbar_back_selector);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes only once the info panel is showing, which means plugIn is set, so returning
		// to this screen picks up any install or uninstall done elsewhere.
		if (findViewById(R.id.panel_right) != null && findViewById(R.id.panel_right).getVisibility() == View.VISIBLE) {
			refreshState();
		}
		// A new connection callback is made on each resume and kept, so that onPause unbinds the
		// same one.
		downloadCallback = new PlugInBindCallback(this);
		serviceBound = ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, downloadCallback);
	}

	@Override
	public void onSkinChanged(boolean isChanged) {
		super.onSkinChanged(isChanged);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (serviceBound) {
			// The last argument is true only when EzineDatabase reports no pending downloads.
			ServiceController.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, downloadCallback, !EzineDatabase.hasPendingDownloads());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Fills the info panel from plugIn, which must already be set; a poster that fails to load is
	 * logged and skipped, and the rest of the panel still shows.
	 */
	static void showPlugInInfo(PlugInDetailActivity activity) {
		activity.findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.panel_error).setVisibility(View.GONE);
		((TextView) activity.findViewById(R.id.name_label)).setText(activity.plugIn.getName());
		try {
			PlugInUtils.loadPoster(activity.plugIn, (ImageView) activity.findViewById(R.id.poster));
		} catch (Exception e) {
			Logger.debug("try catch exception.");
		}
		((TextView) activity.findViewById(R.id.name)).setText(activity.plugIn.getName());
		((TextView) activity.findViewById(R.id.size)).setText(activity.plugIn.getSize());
		((TextView) activity.findViewById(R.id.remark)).setText(activity.plugIn.getRemark());
		activity.findViewById(R.id.btn_install).setOnClickListener(activity.clickListener);
		activity.findViewById(R.id.btn_uninstall).setOnClickListener(activity.clickListener);
		activity.findViewById(R.id.pgb_installing).setOnClickListener(activity.clickListener);
		activity.refreshState();
	}

	static void showErrorPage(PlugInDetailActivity activity) {
		activity.findViewById(R.id.panel_right).setVisibility(View.GONE);
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.panel_error);
		layout.setVisibility(View.VISIBLE);
		// Built once per activity and reused, with PlugInInitCallback as its retry.
		if (activity.errorPage == null) {
			activity.errorPage = ErrorPage.create(activity, layout, activity.retryCallback);
		}
		activity.errorPage.show();
	}

	final void refreshState() {
		if (plugIn != null) {
			// The installed flag is recomputed each time rather than taken from the copy passed in
			// the intent.
			boolean isUsed = PlugInUtils.isInstalled(plugIn);
			plugIn.setUsed(isUsed);

			findViewById(R.id.btn_install).setVisibility(plugIn.isUsed() ? View.GONE : View.VISIBLE);
			findViewById(R.id.btn_uninstall).setVisibility(plugIn.isUsed() ? View.VISIBLE : View.GONE);

			// The icon and the label are marked selected when the plugin is installed, and the
			// label text switches to match.
			findViewById(R.id.img_state).setSelected(plugIn.isUsed());
			findViewById(R.id.tv_state).setSelected(plugIn.isUsed());
			((TextView) findViewById(R.id.tv_state)).setText(plugIn.isUsed() ? R.string.plugin_state_installed : R.string.plugin_state_uninstall);

			findViewById(R.id.panel_pgb).setVisibility(View.GONE);
			
			try {
				new PlugInDownloadFinder(this).start();
			} catch (Exception e) {
				Logger.debug(e);
			}
			// One-shot: the flag is cleared before message 1400 is posted 300 ms later, so
			// refreshes from later resumes never post it again; for example, a launch without the
			// extra posts 1400 on the first refresh only.
			if(installAtOnce){
				installAtOnce = false;
				handler.sendEmptyMessageDelayed(1400, 300);
			}
		}
	}

	static void startInstall(PlugInDetailActivity activity) {
		activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
		activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.tv_installing)).setText("");
		switch (activity.plugIn.getType()) {
		case 1: {
			// On Android this maps a name such as foo to libfoo.so.
			String libraryName = System.mapLibraryName(activity.plugIn.getPackageName());
			// a library that was already downloaded is installed without downloading it again
			File file = new File(StorageUtils.getStoragePath("/download/" + libraryName, 20971520L));
			if (file.exists() && file.isFile()) {
				try {
					// The copier thread finishes the install; if it fails to start, the error is
					// logged and no download is tried.
					new PlugInFileCopier(activity, file, libraryName).start();
					return;
				} catch (Exception e) {
					Logger.debug(e);
					return;
				}
			}
			break;
		}
		case 3: {
			File file = new File(PlugInUtils.getListenPluginPath());
			if (file.exists() && file.isFile()) {
				// An APK already at the listen plugin path goes straight to the system installer.
				AppUtils.installApk(ApplicationInit.appContext, file.getAbsolutePath());
				return;
			}
			break;
		}
		default:
			break;
		}
		((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);
		// Reached for types 1 and 3 when there is no usable local file, and for any other type:
		// the installing text is shown and a download of the plugin URL is queued.
		DownloadData data = new DownloadData();
		data.setSourceUrl(activity.plugIn.getDownloadUrl());
		data.setName(activity.plugIn.getName());
		data.setDownloadType(14);
		ActionRouter.startDownload(activity, data);
	}

	static void startUninstall(PlugInDetailActivity activity) {
		activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
		activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_uninstalling);
		switch (activity.plugIn.getType()) {
		// For a library the bar is set full, then reset to zero only if the file existed and was
		// deleted, so a missing file leaves it full.
		case 1: {
			((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(100);
			activity.libraryName = System.mapLibraryName(activity.plugIn.getPackageName());
			File file = new File(PlugInUtils.pluginLibDir + activity.libraryName);
			if (file.exists()) {
				file.delete();
				((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(0);
			}
			SkinManager.getInstance().applyProgressBarSkin(activity.findViewById(R.id.pgb_installing), false);
			activity.handler.sendEmptyMessage(1300);
			break;
		}
		case 3:
			((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(100);
			// APK plugins go to the system uninstaller for their package name.
			AppUtils.uninstallApp(activity, activity.plugIn.getPackageName());
			break;
		// Other types only hide the uninstall button and show the progress panel.
		default:
			break;
		}
	}

	/**
	 * Set from the intent in onCreate and cleared by the first refreshState that has a plugin.
	 */
	private boolean installAtOnce;
	ErrorPage errorPage = null;
	IDownloadService downloadBinder = null;
	ErrorRetryCallback retryCallback = new PlugInInitCallback(this);
	/**
	 * Holds what bindService returned in the last onResume; onPause unbinds only when it is true.
	 */
	private boolean serviceBound;
	private BaseDownloadServiceConnection downloadCallback;
	View.OnClickListener clickListener = new PlugInDetailClickListener(this);
	DownloadClient downloadListener = new PlugInDownloadListener(this);
	Handler handler = new PlugInDetailHandler(this);
	
	/**
	 * Called with the finished download; plugIn must be set. Type 1 archives are handed to a
	 * PlugInUnzipTask thread.
	 */
	public final void onDownloaded(DownloadData source) {
		switch (plugIn.getType()) {
		case 1:
			new PlugInUnzipTask(this, source).start();
			break;
		case 3: {
			// For an APK, the downloaded file is moved to the listen plugin path, where
			// startInstall also looks, and installed from there; a missing file does nothing.
			File file = new File(source.getFilePath());
			if (file.exists() && file.isFile()) {
				File destination = new File(PlugInUtils.getListenPluginPath());
				file.renameTo(destination);
				com.nd.android.pandareader.util.AppUtils.installApk(ApplicationInit.appContext, destination.getAbsolutePath());
			}
			break;
		}
		}
	}

}
