/*
 * Screen that lists typefaces, lets the user buy or pick one and applies it to the reader
 * settings. Small helper classes share this activity's package-private fields and reach the main
 * thread through handler messages: loaders fill typefaces and post 1100, scrolling raises
 * pageLimit by 10 and posts 1000, and downloads are unpacked on a DownloadThread that ends with
 * 1200. A selection runs through PaymentCallback, which sets payState and calls back into
 * onPaymentResult. The download service is bound in onResume and released in onPause.
 */
package com.nd.android.pandareader.setting.color;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.download.DownloadClient;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareader.download.IDownloadService;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentFlow;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.shakeshare.ProgressListener;
import com.nd.android.pandareader.shakeshare.PullToRefreshListView;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;

public class TypefaceActivity extends BaseActivity
{
	/**
	 * Whether the bind in onResume succeeded; onPause unbinds only when it is true.
	 */
	private boolean bound;
	/**
	 * Number of entries requested from TypefaceManager; starts at 10 and grows by 10 for each
	 * scroll to the end.
	 */
	int pageLimit;
	/**
	 * Outcome of PaymentCallback.checkPayable: 0 wait, 1 apply now, 2 download started.
	 */
	int payState;
	boolean loading;
	/**
	 * From the need_finish_at_once extra: once a typeface is applied, the screen closes with an OK
	 * result.
	 */
	boolean finishAtOnce;
	/**
	 * Version of the typeface being paid for, stored with it when applied; -1 when none is
	 * pending.
	 */
	int pendingId = -1;
	/**
	 * True while a pull-to-refresh runs; it blocks scroll paging and is cleared by messages 1100
	 * and 1500.
	 */
	boolean refreshing = false;
	/**
	 * Set to 7040 after a login return; clearPendingRequest resets it to 0.
	 */
	int pendingRequestCode;
	/**
	 * Time of the last scroll-triggered page load, used for the 200 ms gap between loads.
	 */
	long lastScrollTime;
	/**
	 * Last scroll state reported by the list; 0 (idle) keeps paging off.
	 */
	int scrollState;
	/**
	 * Font directory from the font string resource plus a separator; extraction target and pay
	 * URL.
	 */
	String fontDir;
	ListView listView;
	TypefaceAdapter adapter;
	PullToRefreshListView refreshListView;
	/**
	 * List shown by the adapter; loader callbacks replace it before they post 1100.
	 */
	ArrayList<TypefaceEntity> typefaces;
	ArrayList<DownloadData> downloads;
	PaymentFlow payment;
	/**
	 * Set once the download service connects; null before that.
	 */
	IDownloadService downloadService = null;
	private BaseDownloadServiceConnection downloadCallback;
	private ProgressListener refreshListener = new RefreshListener(this);
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	/**
	 * Main-thread handler that serves every message code used by the helper classes.
	 */
	Handler handler = new MainHandler(this);
	DownloadClient downloadListener = new TypefaceDownloadListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new TypefaceItemClickListener(this);
	View.OnClickListener useClickListener = new TypefaceClickListener(this);
	private View.OnClickListener backClickListener = new CloseClickListener(this);
	private View.OnClickListener retryClickListener = new WifiTransferClickListener(this);
	private View.OnClickListener emptyClickListener = new RetryClickListener(this);

	static void resetLoading(TypefaceActivity activity)
	{
		activity.loading = false;
	}
	static void clearPendingRequest(TypefaceActivity activity)
	{
		activity.pendingRequestCode = 0;
	}
	@Override
	public ViewerCategory getActivityType()
	{
		return ViewerCategory.typeface;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_typeface_list);
		fontDir = getString(R.string.font) + File.separator;
		// pageLimit starts at 0 and gets the page step of 10, the same step ScrollListener adds.
		pageLimit = 0;
		pageLimit += 10;
		loading = false;
		// The first page is read synchronously from the manager's cache.
		typefaces = TypefaceManager.getTypefaces(pageLimit, false);
		// Both intent extras default to true when missing.
		finishAtOnce = getIntent().getBooleanExtra("need_finish_at_once", true);
		adapter = new TypefaceAdapter(this);
		adapter.setLimit(pageLimit);
		adapter.setEntities(typefaces);
		adapter.setClickListener(useClickListener);
		adapter.setWifiClickListener(retryClickListener);
		adapter.setShowTransferItem(getIntent().getBooleanExtra("need_show_wifibtn", true));
		((TextView)findViewById(R.id.name_label)).setText(R.string.font_style);
		findViewById(R.id.common_back).setOnClickListener(backClickListener);
		findViewById(R.id.common_back).setBackgroundResource(R.drawable.btn_topbar_back_selector);
		refreshListView = (PullToRefreshListView)findViewById(R.id.typeface_list);
		refreshListView.setBackgroundColor(getResources().getColor(R.color.transparent));
		refreshListView.reset();
		// Pull-to-refresh stays off until onLoadComplete shows the download row through 1500.
		refreshListView.setPullToRefreshEnabled(false);
		refreshListView.setOnRefreshListener(refreshListener);
		listView = (ListView)refreshListView.getContentView();
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		// A null list or fewer than pageLimit entries (say 7 of 10) means the cache is short, so
		// 1000 starts a loader.
		if (typefaces == null || typefaces.size() < pageLimit)
			handler.sendEmptyMessage(1000);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// A new connection is made on each resume and replaces the one from the previous resume.
		downloadCallback = new DownloadCallback(this);
		bound = ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, downloadCallback);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		if (bound)
		{
			// The last argument is true only when EzineDatabase reports no pending downloads.
			ServiceController.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, downloadCallback, !EzineDatabase.hasPendingDownloads());
		}
	}
	@Override
	protected void onDestroy()
	{
		// Clears the manager's cached list, then empties the local list by removing all of its own
		// elements.
		TypefaceManager.resetTypefaceList();
		if (typefaces != null)
			typefaces.removeAll(typefaces);
		super.onDestroy();
	}
	@Override
	public void finish()
	{
		super.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		// Login return: if the user is now logged in, the cache is reset to 10 entries, 7040 is
		// remembered and the loader restarts; otherwise only the waiting view is hidden.
		case 7040:
			if (SessionManager.isLoggedIn())
			{
				TypefaceManager.resetTypefaceList();
				TypefaceManager.getTypefaces(10, false);
				pendingRequestCode = 7040;
				handler.sendEmptyMessage(1000);
			}else
			{
				hideWaiting();
			}
		}
	}
	@Override
	public void onSkinChanged(boolean isNightMode)
	{
		super.onSkinChanged(isNightMode);
	}

	public final void onLoadComplete()
	{
		// Called when a load finishes: with the download row hidden, 1500 shows it and enables
		// pull-to-refresh; otherwise 1800 only resets the pull view.
		if (handler != null && adapter != null)
		{
			if (!adapter.isShowDownloadItem())
				handler.sendEmptyMessage(1500);
			else
				handler.sendEmptyMessage(1800);
		}
	}
	public final void startDownload(DownloadData download)
	{
		// Extraction runs off the main thread; the results come back as messages 1300 and 1200.
		new DownloadThread(this, download).start();
	}
	// Shows the radio button of the clicked typeface and selects it, starting the payment flow if it is not the current one
	static void onUseClicked(TypefaceActivity activity, View view)
	{
		// The clicked view's tag must hold a TypefaceEntity, and its parent must contain the use
		// radio button.
		TypefaceEntity typeface = (TypefaceEntity)view.getTag();
		RadioButton button = (RadioButton)((View)view.getParent()).findViewById(R.id.btn_typeface_use_radio);
		button.setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);
		// Matches by title: the current font only checks the radio, any other font starts the
		// payment flow, which applies it later.
		if (typeface.getTitle().equals(ReaderSettings.getInstance().getTypeface()))
		{
			button.setChecked(true);
		}else
		{
			button.setChecked(false);
			activity.startPayment(typeface);
		}
	}
	static void requestPayment(TypefaceActivity activity, TypefaceEntity typeface)
	{
		activity.startPayment(typeface);
	}
	private void startPayment(TypefaceEntity typeface)
	{
		// Remembers the version so onPaymentResult can store it with the typeface title.
		pendingId = typeface.getVersion();
		payment = new PaymentCallback(this, this, typeface);
		payment.setPayUrl(fontDir);
		payment.startPayment();
	}
	// needReload: the typeface could not be applied yet, so the list is reloaded when its file is missing
	static void onPaymentResult(TypefaceActivity activity, PaymentEntity entity, boolean needReload)
	{
		activity.hideWaiting();
		if (needReload)
		{
			// Any reload clears the pending version.
			activity.pendingId = -1;
			// Refreshes only while the font file is still absent, reloading up to pageLimit
			// entries.
			if (!TypefaceManager.hasFontFile(entity.getTitle()))
			{
				try
				{
					activity.handler.sendEmptyMessage(1300);
					TypefaceManager.refreshTypefaces(null, activity.pageLimit, new ActivityListCallback(activity));
				} catch(Exception e)
				{
					Logger.debug(e);
				}
			}
		} else
		{
			// Applies the font: title and pending version go to the reader settings, and the
			// adapter redraws to move the selection.
			ReaderSettings.getInstance().setTypeface(entity.getTitle(), activity.pendingId);
			ReaderSettings.getInstance().setSettingsChanged(true);
			activity.adapter.notifyDataSetChanged();
			if (activity.finishAtOnce)
			{
				// -1 is Activity.RESULT_OK.
				activity.setResult(-1);
				activity.finish();
			}
		}
	}
	public final void setLoading()
	{
		loading = true;
	}
}
