/*
 * Runs a location-based sharing screen. It reads a location from the network or GPS provider, or
 * falls back to a background location task, then listens to the accelerometer for shakes. It
 * switches between pages that are inflated from ViewStubs on first use: the consent page, the
 * shake-in page, the random-other list and the two-tab share-out lists. Network work runs on
 * helper threads that report back through the Handler fields. The static latitude, longitude and
 * altitude are shared with the static URL builders, which sign each request over the formatted
 * coordinates, a timestamp, the session token and a salt. Selected files become UploadItem tasks
 * in shareFiles, and tasks are started by index through uploadFile. Cover images are looked up in
 * a weak-reference memory cache, then in a temp PNG on storage, then over HTTP.
 */
package com.nd.android.pandareader.shakeshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.ShelfItem;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.DownloadNdAction;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.personal.MetaRefreshGroup;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.net.http.HttpEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every call into the parent is guarded by an instanceof ShakeShareGroup check. When the parent is
 * anything else, those calls are skipped, and isShakeAnimating and isShakeTabActive return false.
 */
public class ShakeShareActivity extends BaseActivity {
	private SensorManager sensorManager = null;
	private Sensor shakeSensor = null;
	private ShakeDetector shakeListener = null;
	
	/**
	 * The coordinates are static so that the static URL builders and randomizeLocation can reach
	 * them. In the shown code they are written by initLocation and randomizeLocation, and reset to
	 * 0 in onDestroy so they do not carry over to the next instance.
	 */
	static double latitude = 0;
	static double longitude = 0;
	static double altitude = 0;
	/**
	 * onShake clears this when it accepts a shake, and enableShake sets it again. While it is
	 * false, onShake only counts shakes in shakeTimes.
	 */
	boolean canShake = true;
	
	ShareListAdapter randomBooksAdapter = null;
	ItemViewHolder unusedHolderPlaceholder;
	ShareListAdapter otherItemsAdapter = null;
	
	int otherScrollState;
	int listPosition;
	int listOffset;
	
	private LocationManager locationManager = null;
	
	
	ArrayList<ShareItem> randomBooks = new ArrayList<ShareItem>();
	/**
	 * Maps a cover URL to a weak reference to its decoded bitmap. It is created in onCreate, and
	 * every read and write in loadCover holds the map's own lock. onDestroy recycles every live
	 * bitmap and sets the map to null, after which loadCover skips the memory tier.
	 */
	private HashMap<String, Reference<Bitmap> > bitmapCache;
	ArrayList<ShareHistoryItem> shareOutItems = new ArrayList<ShareHistoryItem>();
	ArrayList<ShareItem> otherItems = new ArrayList<ShareItem>();
	/**
	 * Upload tasks in list order. uploadFile and removeUploadTask address tasks by their position
	 * here, and selectFiles refuses new files while the list holds any task.
	 */
	ArrayList<UploadItem> shareFiles = new ArrayList<UploadItem>();
	ArrayList<ShelfItem> selectedBooks;
	/**
	 * MD5 values that the last upload reply marked with the TYPE_UNUPLOAD action. The list is
	 * cleared at the start of every handleUploadResponse, so it never mixes two replies.
	 */
	ArrayList<String> md5List = new ArrayList<String>();
	int selectedCount = 0;
	
	int lastShareOutPage = -1;
	int lastSharePage = -1;
	int lastOtherPage = -1;
	
	long lastShareOutScrollTime = 0;
	long lastShareScrollTime = 0;
	long lastOtherScrollTime = 0;
	
	boolean otherLoading = false;
	boolean shareLoading = false;
	boolean otherShareLoading = false;
	boolean uploading = false;
	
	/**
	 * Books from the latest accepted shake. onShake clears the list on each new shake,
	 * showRandomBooks lays it out, and the selected flags of its items decide whether
	 * updateRandomButton enables the add button.
	 */
	ArrayList<ShareItem> shakeBooks = new ArrayList<ShareItem>();
	/**
	 * Absolute or relative file paths returned by SelectFileActivity. The list stays null until a
	 * selection comes back.
	 */
	ArrayList<String> selectedFiles = null;
	
	/**
	 * Sent to SelectFileActivity as the ShakeShare_MaxSize extra. It starts at Long.MAX_VALUE.
	 */
	long maxFileSize = Long.MAX_VALUE;
	
	/**
	 * Written by fetchShakeCount. updateShakeCount hides the count label when this is 0 or below.
	 */
	long totalShakeCount = 0;
	
	/**
	 * True only from onCreate until the first showShakeInPage. That call then schedules the
	 * delayed load instead of hiding the waiting view.
	 */
	private boolean first = false;
	
	boolean isLoading = false;
	
	/** Set by the nearby loader when the server's reply holds books. */
	boolean hasShakeItems = false;
	
	/** The last scroll states of the other-list and the share-record list (0 is idle). */
	int shareOutScrollState = 0;
	int shareScrollState = 0;
	
	boolean otherHasMore = false;
	boolean shareHasMore = false;
	boolean otherShareHasMore = false;
	
	/**
	 * Counts shakes that arrive while canShake is false. onShake stops counting at 5, and from
	 * then on only the 3-second gap check decides.
	 */
	int shakeTimes = 0;
	
	LinearLayout otherFooter = null;
	LinearLayout otherListFooter = null;
	LinearLayout shareOutFooter = null;
	
	int otherPage = 1;
	int shareOutPage = 1;
	int sharePage = 1;
	
	/**
	 * Time in milliseconds of the last accepted shake. onShake needs at least 3000 ms since this
	 * value before it accepts another shake.
	 */
	long lastShakeStart = 0;
	
	private float lastX = -1.0F;
	private float lastY = -1.0F;
	
	boolean isShaking = false;
	
	/**
	 * Pixel size of the default cover drawable. loadCover scales downloaded covers to it, and
	 * showRandomBooks uses its height to place the description block.
	 */
	private ScreenSize defaultCover = null;
	
	ShareItemAdapter shareOutAdapter = null;
	
	/**
	 * Despite their names, these three fields hold the cell and Wi-Fi helpers and the location
	 * task. They are created only when initLocation finds no last-known fix, and are dropped in
	 * onDestroy.
	 */
	private CellSignalMonitor cacheManager = null;
	private WifiScanner uploadManager = null;
	private LocationTracker dataLoader = null;
	
	/**
	 * Each flag makes the one-time list setup in showShakeOutPage or showShareOutOtherPage run
	 * once per activity. Later calls only swap visibility.
	 */
	boolean hasInitOutList = false;
	boolean hasInitOtherList = false;
	
	public Handler mainHandler = new ShareDocumentHandler(this);
	private View.OnClickListener settingClickListener = new ShareToggleClickListener(this);
	private View.OnClickListener addClickListener = new AddFileClickListener(this);
	private View.OnClickListener tabClickListener = new ShakeShareTabClickListener(this);
	private ResultListener sensorCallback = new SidebarCheckListener(this);
	/**
	 * These plain Handlers are created while the activity is constructed, so they post to the
	 * thread that builds the activity.
	 */
	Handler uiHandler = new Handler();
	Handler delayHandler = new Handler();
	Handler shakeHandler = new ShakeAnimationHandler(this);
	Handler countHandler = new ShakeShareHandler(this);
	Handler otherListHandler = new ListRefreshHandler(this);
	Handler shareRecordHandler = new ShareRefreshHandler(this);
	Handler otherShareHandler = new OtherShareRefreshHandler(this);
	Handler downloadHandler = new ShakeFoundHandler(this);
	Handler uploadHandler = new UploadHandler(this);
	Handler uploadProgressHandler = new ShareResultHandler(this);
	
	void enableShake() {
		canShake = true;
	}
	
	void finishShaking() {
		isShaking = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already false while the base class runs.
		isNeedSkinSwitch = false;
		super.onCreate(savedInstanceState);

		AppUtils.hideNavigationBar(getWindow().getDecorView());
		setContentView(R.layout.shakeshare_layout);
		
		first = true;
		
		defaultCover = BitmapUtils.getResourceSize(R.drawable.default_cover);
		
		// Must exist before any cover load, because loadCover skips both the cache lookup and the
		// cache store while the map is null.
		bitmapCache = new HashMap<String, Reference<Bitmap> >();
		
		setTitleLabel(0);
		final View backButton = findViewById(R.id.common_back);
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);

		backButton.setOnClickListener(new ShareStartClickListener(this));
		
		// With a last-known fix, it starts the request thread and shows either the consent page or
		// the shake page. Without one, it shows the waiting view and runs ShakeLocationTask with
		// the cell and Wi-Fi helpers to obtain a location.
		if (initLocation()) {
			requestNearbyBooks();
			
			showInitPage();
		} else {
			if (!isWaiting()) {
				showWaiting(false, 0);
			}

			cacheManager = new CellSignalMonitor(getApplicationContext());
			uploadManager = new WifiScanner(getApplicationContext());

			dataLoader = new ShakeLocationTask(this, getApplicationContext(), cacheManager, uploadManager);
			dataLoader.execute();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaced first so that getIntent returns the new intent. A missing tag_tab extra falls
		// back to tab 0, the shake page.
		setIntent(intent);
		int tab = getIntent().getIntExtra("tag_tab", 0);
		showTab(tab);
	}
	
	/**
	 * Tab 0 shows the shake-in page, 1 the random-other list, 2 opens ShakeShareObtainedActivity,
	 * and 3 the share-out page. Any other value does nothing. Tabs 1 and 3 inflate their page on
	 * first use and hide the other pages. Tab 2 leaves this activity's views untouched.
	 */
	public final void showTab(int tab) {
		switch(tab) {
		case 0:
			showShakeInPage();
			break;
		case 1:
			setTitleLabel(1);
			setTopRightButton(0);
			
			// Making a ViewStub visible inflates it once and removes the stub, so its id no longer
			// resolves. That is why the branch checks for the inflated root id instead of the
			// stub.
			if (findViewById(R.id.shareother_main) == null) {
				ViewStub viewStub = (ViewStub)findViewById(R.id.viewStub_shareother);
				viewStub.setVisibility(View.VISIBLE);
				
				MetaRefreshGroup metaGroup = (MetaRefreshGroup)findViewById(R.id.refreshOtherListView);
				metaGroup.setMode(3);
				metaGroup.setErrorImage(R.drawable.blank);
				metaGroup.setErrorMessage(getString(R.string.shakeshare_none_random));
				metaGroup.setErrorImage(R.drawable.shakeshare_none);
				metaGroup.hideErrorView();
				metaGroup.hideErrorPage();
				metaGroup.setOnHeaderViewRefreshListener(new ShareRefreshListener(this));
				
				ListView list = (ListView)findViewById(R.id.listView);
				list.setFocusable(true);
				list.requestFocus();
				list.requestFocusFromTouch();

				list.setSelector(getResources().getDrawable(R.color.transparent));
				list.setCacheColorHint(getResources().getColor(R.color.transparent));
				list.setDivider(getResources().getDrawable(R.color.transparent));
				list.setDividerHeight(0);
				list.setFadingEdgeLength(0);
				list.setDrawSelectorOnTop(false);
				
				// The footer is added here, before any adapter is set on this list, which older
				// ListView versions require.
				otherListFooter = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.shakeshare_list_footer, null);
				
				list.addFooterView(otherListFooter);
				
				list.setOnItemClickListener(new ShareItemClickListener(this));
				
				list.setOnScrollListener(new ShareScrollListener(this));
				
				// The first page is requested only when no random books are held yet, so returning
				// to the tab does not reload.
				if (randomBooks != null && randomBooks.size() <= 0) {
					loadOtherPage(shareOutPage, false);
				}
			} else {
				findViewById(R.id.shareother_main).setVisibility(View.VISIBLE);
			}
			
			if (findViewById(R.id.sharein_main) != null) {
				findViewById(R.id.sharein_main).setVisibility(View.INVISIBLE);
			}
			if (findViewById(R.id.shareout_main) != null) {
				findViewById(R.id.shareout_main).setVisibility(View.INVISIBLE);
			}

			break;
		case 2: {
			// Formatted with the same six-decimal rule that is used for signing, so the next
			// screen receives identical strings.
			String slat = formatCoordinate(latitude);
			String slong = formatCoordinate(longitude);
			String salti = formatCoordinate(altitude);
			
			Bundle bundle = new Bundle();
			bundle.putString("key_latitude", slat);
			bundle.putString("key_longitude", slong);
			bundle.putString("key_altitude", salti);

			// SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance forward
			// instead of stacking a new one.
			ActivityNavigator.launchActivityInGroup(this, ShakeShareObtainedActivity.class, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			break;
		}
		case 3:
			setTitleLabel(2);
			setTopRightButton(1);
			
			if (findViewById(R.id.scrollView_share_init) != null) {
				findViewById(R.id.scrollView_share_init).setVisibility(View.GONE);
			}
			
			// The first visit inflates the page, selects the left tab and loads its list through
			// showShakeOutPage. Later visits only make the page visible again.
			if (findViewById(R.id.shareout_main) == null) {
				ViewStub viewStub = (ViewStub)findViewById(R.id.viewStub_shareout);
				viewStub.setVisibility(View.VISIBLE);

				View tabLeft = findViewById(R.id.tab_left);
				tabLeft.setSelected(true);
				tabLeft.setOnClickListener(tabClickListener);
				SkinManager.getInstance().applySkin(tabLeft, false);
				View tabRight = findViewById(R.id.tab_right);
				tabRight.setSelected(false);
				tabRight.setOnClickListener(tabClickListener);
				SkinManager.getInstance().applySkin(tabRight, false);
				
				showShakeOutPage();
			} else {
				findViewById(R.id.shareout_main).setVisibility(View.VISIBLE);
			}

			if (findViewById(R.id.sharein_main) != null) {
				findViewById(R.id.sharein_main).setVisibility(View.INVISIBLE);
			}
			if (findViewById(R.id.shareother_main) != null) {
				findViewById(R.id.shareother_main).setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		isNeedSkinSwitch = false;
		super.onResume();
		// Stops the shared SensorController listener so that only this screen's shake detector
		// listens while it is in front.
		SensorController.getInstance().stopListening();
		// The sensor lookup runs once per activity. With no accelerometer, sensorManager goes back
		// to null, nothing is registered, and the next onResume tries the lookup again.
		if (sensorManager == null) {
			sensorManager = (SensorManager)ApplicationInit.appContext.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (list.size() > 0) {
				shakeSensor = list.get(0);
				shakeListener = new ShakeDetector(sensorCallback);
			} else {
				sensorManager = null;
				return;
			}
		}
		
		// Registered on every resume and unregistered in onPause, so the pair stays balanced
		// across pause and resume.
		sensorManager.registerListener(shakeListener, shakeSensor, SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	public void onSkinChanged(boolean previousNight) {
		super.onSkinChanged(previousNight);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both must be set. When onResume found no accelerometer, there is nothing to unregister.
		if (sensorManager != null && shakeListener != null) {
			Logger.infoLocation();
            sensorManager.unregisterListener(shakeListener);
		}
	}
	
	@Override
	protected void onDestroy() {
		latitude = 0;
		longitude = 0;
		altitude = 0;
		
		cacheManager = null;
		uploadManager = null;
		dataLoader = null;
		
		// removeUpdates with the listener detaches it from every provider it was registered on,
		// network and GPS alike.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		
		if (shareOutAdapter != null) {
			shareOutAdapter.clearCache();
			shareOutAdapter = null;
		}
		
		if (randomBooksAdapter != null) {
			randomBooksAdapter.recycle();
			randomBooksAdapter = null;
		}
		
		if (otherItemsAdapter != null) {
			otherItemsAdapter.recycle();
			otherItemsAdapter = null;
		}
		
		if (bitmapCache != null) {
			// Holds the same lock that loadCover uses, so no cover is stored while bitmaps are
			// being recycled.
			synchronized (bitmapCache) {
				// release bitmap
				for (Map.Entry<String, Reference<Bitmap> > entry : bitmapCache.entrySet()) {
					if (entry != null) {
						Reference<Bitmap> ref = entry.getValue();
						Bitmap bitmap = ref.get();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
				// release cache
				bitmapCache.clear();
			}
			bitmapCache = null;
		}
		
		// Stored HttpEngine entries are dropped for every task that has a request, whatever its
		// status.
		if (shareFiles != null) {
			for (UploadItem item : shareFiles) {
				if (item.getRequest() != null) {
					HttpEngine.getInstance();
					HttpEngine.deleteRecord(item.getShareCount());
				}
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 is the one selectFiles uses. A cancelled result or an empty list changes
		// nothing. Otherwise the left tab is selected, the share-out list is shown and
		// ShareLoadTask runs behind the waiting view.
		case 0:
			if (resultCode == RESULT_OK) {
				selectedFiles = data.getStringArrayListExtra("ShakeShare_SelectedFileList");
				if (selectedFiles != null && selectedFiles.size() > 0) {
					View tabLeft = findViewById(R.id.tab_left);
					if (tabLeft != null) {
						tabLeft.setSelected(true);
					}
					View tabRight = findViewById(R.id.tab_right);
					if (tabRight != null) {
						tabRight.setSelected(false);
					}
					
					showShakeOutPage();
					showWaiting(new ShareLoadTask(this));
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}	
	
	/**
	 * Until location sharing has been agreed in ShakeShareGroup, it shows the consent page with
	 * its agree and later buttons, and hides the top-right button. After that it goes straight to
	 * the shake page.
	 */
	final void showInitPage() {
		if (!ShakeShareGroup.isLocationShared()) {
			if (isWaiting()) {
				hideWaiting();
			}
			
			setTitleLabel(0);
			setTopRightButton(2);
			
			if (findViewById(R.id.scrollView_share_init) == null) {
				ViewStub viewStub = (ViewStub)findViewById(R.id.viewStub_init);
				viewStub.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scrollView_share_init).setVisibility(View.VISIBLE);
			}
			
			if (findViewById(R.id.shareout_main) != null) {
				findViewById(R.id.shareout_main).setVisibility(View.GONE);
			}
			
			View agreeButton = findViewById(R.id.imageButton_agree);
			agreeButton.setOnClickListener(new ShareInitHideClickListener(this));
			SkinManager.getInstance().applySkin(agreeButton, false);
			
			View laterButton = findViewById(R.id.imageButton_later);
			laterButton.setOnClickListener(new ShareFinishClickListener(this));
		} else {
			showShakeInPage();
		}
	}

	
	/**
	 * Mode 0 shows the settings label, 1 the add icon with its text cleared, and 2 hides the view.
	 * Other modes leave the view as it was. The skin is applied in every case, including a null
	 * view.
	 */
	final void setTopRightButton(int mode) {
		TextView rightView = (TextView)findViewById(R.id.right_view);
		if (rightView != null) {
			switch (mode) {
			case 0:
				rightView.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
				rightView.setText(R.string.common_label_setting);
				rightView.setOnClickListener(settingClickListener);
				rightView.setVisibility(View.VISIBLE);
				break;
			case 1:
				rightView.setBackgroundResource(R.drawable.btn_topbar_add_selector);
				rightView.setText("");
				rightView.setOnClickListener(addClickListener);
				rightView.setVisibility(View.VISIBLE);
				break;
			case 2:
				rightView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		SkinManager.getInstance().applySkin(rightView, false);
	}
	
	/**
	 * Panel calls are forwarded to the parent group and do nothing when the parent is not a
	 * ShakeShareGroup.
	 */
	void startShakeAnimation() {
		Activity group = getParent();
		if (group != null && group instanceof ShakeShareGroup) {
			((ShakeShareGroup)group).showOptionsPanel();
		}
	}
	
	void stopShakeAnimation() {
		Activity group = getParent();
		if (group != null && group instanceof ShakeShareGroup) {
			((ShakeShareGroup)group).hideOptionsPanel();
		}
	}
	
	boolean isShakeAnimating() {
		Activity group = getParent();
		return group != null && group instanceof ShakeShareGroup ? ((ShakeShareGroup)group).isOptionsPanelShowing() : false;
	}
	
	/**
	 * Mode 0 is the shake title, 1 the other-books title and 2 the upload title. Other values and
	 * a missing label change nothing.
	 */
	private void setTitleLabel(int mode) {
		TextView nameLabel = (TextView)findViewById(R.id.name_label);
		if (nameLabel != null) {
			switch (mode) {
			case 0:
				nameLabel.setText(R.string.label_shake_share);
				break;
			case 1:
				nameLabel.setText(R.string.label_shake_other);
				break;
			case 2:
				nameLabel.setText(R.string.label_shake_upload);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Every non-null element must be a ShareItem, or the cast throws. A null or empty list does
	 * nothing at all, not even the sound. Each book becomes its own download action through
	 * ActionRouter.
	 */
	void downloadBooks(ArrayList<?> books) {
		if (books != null && !books.isEmpty()) {
			if (ReaderSettings.getInstance().isShakeSoundEnabled()) {
				// The sound is optional. Any failure while creating or starting the player is
				// logged, and the downloads still go ahead.
				try {
					MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.down_sound);
					player.start();
					player.setOnCompletionListener(new ShareMediaCompletionListener(this));
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			int size = books.size();
			for (int i = 0; i < size; i++) {
				ShareItem item = (ShareItem)books.get(i);
				if (item != null) {
					ActionRouter.executeDownload(this, DownloadNdAction.createParams(item.getBookId(), item.getName(), 13, "", 1));
				}
			}
		}
	}
	
	/**
	 * Inflates the shake-in page on first use and wires its retry image, its add button, the skins
	 * and the counter font. After that it only hides the other pages. The counter font comes from
	 * assets, and a failure to load it is only logged.
	 */
	final void showShakeInPage() {
		Activity group = getParent();
		if (group != null) {
			if (group instanceof ShakeShareGroup) {
				((ShakeShareGroup)group).showTabGroup();
			}
		}
		
		setTitleLabel(0);
		setTopRightButton(0);
		
		if (findViewById(R.id.sharein_main) == null) {
			ViewStub viewStub = (ViewStub)findViewById(R.id.viewStub_sharein);
			viewStub.setVisibility(View.VISIBLE);

			ImageView rotaryGif = (ImageView)findViewById(R.id.img_info);
			rotaryGif.setOnClickListener(new ShareRetryClickListener(this));
			SkinManager.getInstance().applySkinBackground(rotaryGif, false);
			
			View addRandomButton = findViewById(R.id.btn_add_random_book);
			addRandomButton.setOnClickListener(new ShareDownloadSelectListener(this));
			SkinManager.getInstance().applySkin(addRandomButton, false);
			
			View linearLayout2 = findViewById(R.id.linearLayout2);
			SkinManager.getInstance().applySkin(linearLayout2, false);
			View gif_line1 = findViewById(R.id.imageView2);
			SkinManager.getInstance().applySkinBackground(gif_line1, false);
			View gif_line2 = findViewById(R.id.imageView4);
			SkinManager.getInstance().applySkinBackground(gif_line2, false);
			
			try {
				TextView tv = (TextView)findViewById(R.id.tv_shakecount);
				tv.setTypeface(Typeface.createFromAsset(getAssets(), "font/DFP_GBWW5.TTF"));
			} catch (Exception e) {
				Logger.error(e);
			}
			
			updateShakeCount();
		} else {
			findViewById(R.id.sharein_main).setVisibility(View.VISIBLE);
		}
		
		if (findViewById(R.id.scrollView_share_init) != null) {
			findViewById(R.id.scrollView_share_init).setVisibility(View.GONE);
		}
		
		if (findViewById(R.id.shareother_main) != null) {
			findViewById(R.id.shareother_main).setVisibility(View.INVISIBLE);
		}
		
		if (findViewById(R.id.shareout_main) != null) {
			findViewById(R.id.shareout_main).setVisibility(View.INVISIBLE);
		}
		
		// The first call after onCreate posts ShareDelayedLoadRunnable after 300 ms and leaves the
		// waiting view up. Every later call hides the waiting view.
		if (first) {
			first = false;
			Handler handler = new Handler();
			handler.postDelayed(new ShareDelayedLoadRunnable(this), 300L);
		} else {
			hideWaiting();
		}
	}
	
	void clearTabSelection() {
		View tabLeft = findViewById(R.id.tab_left);
		if (tabLeft != null) {
			tabLeft.setSelected(false);
		}
		View tabRight = findViewById(R.id.tab_right);
		if (tabRight != null) {
			tabRight.setSelected(false);
		}
	}
	
	/**
	 * Hides the other-user list and shows this user's share list. The list setup runs once,
	 * guarded by hasInitOutList. The first page is loaded with the loading view only when no share
	 * records are held yet.
	 */
	final void showShakeOutPage() {
		findViewById(R.id.listView_shareout_other).setVisibility(View.INVISIBLE);

		MetaRefreshGroup metaGroup = (MetaRefreshGroup)findViewById(R.id.listView_shareout);
		metaGroup.setVisibility(View.VISIBLE);
		
		if (!hasInitOutList) {
			hasInitOutList = true;
			
			metaGroup.setMode(3);
			metaGroup.setErrorImage(R.drawable.blank);
			metaGroup.setErrorMessage(getString(R.string.shakeshare_no_shared_hint));
			metaGroup.setErrorImage(R.drawable.shakeshare_none);
			metaGroup.hideErrorView();
			metaGroup.hideErrorPage();
			metaGroup.setOnHeaderViewRefreshListener(new ShareTopRefreshListener(this));
			ListView shareList = (ListView)findViewById(R.id.shareout);
			shareList.setFocusable(true);
			shareList.requestFocus();
			shareList.requestFocusFromTouch();
			shareList.setDivider(getResources().getDrawable(R.color.transparent));
			shareList.setDividerHeight(0);
			shareList.setCacheColorHint(getResources().getColor(R.color.transparent));
			shareList.setFadingEdgeLength(0);
			shareList.setDrawSelectorOnTop(false);

			shareOutFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.shakeshare_list_footer, null);
			
			shareList.addFooterView(shareOutFooter);
			
			shareList.setBackgroundColor(getResources().getColor(R.color.transparent));

			shareList.setOnItemSelectedListener(new ShareSpinnerSelectionListener(this));
			shareList.setOnItemClickListener(new ShareItemActionClickListener(this));
			shareList.setOnScrollListener(new ShareBottomScrollListener(this));
			if (shareOutItems.size() <= 0) {
				loadSharePage(sharePage, false, false, -1
						, true
						);
			}
		}
	}
	
	/**
	 * The right-tab counterpart of showShakeOutPage. It uses its own flag, hasInitOtherList, its
	 * own footer and the otherPage counter.
	 */
	void showShareOutOtherPage() {
		findViewById(R.id.listView_shareout).setVisibility(View.INVISIBLE);
		
		MetaRefreshGroup metaGroup = (MetaRefreshGroup)findViewById(R.id.listView_shareout_other);
		metaGroup.setVisibility(View.VISIBLE);
		
		if (!hasInitOtherList) {
			hasInitOtherList = true;
			
			metaGroup.setMode(3);
			metaGroup.setErrorImage(R.drawable.blank);
			metaGroup.setErrorMessage(getString(R.string.shakeshare_no_shared_hint));
			metaGroup.setErrorImage(R.drawable.shakeshare_none);
			metaGroup.hideErrorView();
			metaGroup.hideErrorPage();
			metaGroup.setOnHeaderViewRefreshListener(new ShareBottomRefreshListener(this));
			ListView otherList = (ListView)findViewById(R.id.shareout_other);
			otherList.setFocusable(true);
			otherList.requestFocus();
			otherList.requestFocusFromTouch();
			otherList.setCacheColorHint(getResources().getColor(R.color.transparent));
			otherList.setDivider(getResources().getDrawable(R.color.transparent));
			otherList.setDividerHeight(0);
			otherList.setFadingEdgeLength(0);
			otherList.setDrawSelectorOnTop(false);
			
			otherFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.shakeshare_list_footer, null);
			
			otherList.addFooterView(otherFooter);
			otherList.setOnItemClickListener(new ShareListItemClickListener(this));
			otherList.setOnScrollListener(new LoadMoreScrollListener(this));
			if (otherItems.size() <= 0) {
				loadOtherSharePage(otherPage, false);
			}
		}
	}
	
	/**
	 * The top-right button is hidden only when the error stub is inflated for the first time.
	 * Later calls just make the page visible.
	 */
	void showErrorPage() {
		if (isWaiting()) {
			hideWaiting();
		}
		if (findViewById(R.id.scrollView_error_main) == null) {
			ViewStub viewStub = (ViewStub)findViewById(R.id.viewStub_error);
			viewStub.setVisibility(View.VISIBLE);
			setTopRightButton(2);
		} else {
			findViewById(R.id.scrollView_error_main).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shakes are ignored while the waiting view or isLoading is up. For example, after a shake is
	 * accepted at t=0, five more shakes only raise shakeTimes to 5. A sixth at 2500 ms fails the
	 * 3000 ms gap check and does nothing, while one at 3200 ms is accepted. Accepting clears
	 * shakeBooks and hides the old result, then sends message 0 to shakeHandler 100 ms later.
	 */
	void onShake() {
		if (!isWaiting() && !isLoading) {
			if (!canShake && shakeTimes < 5) {
				shakeTimes++;
			} else if (System.currentTimeMillis() - lastShakeStart >= 3000L) {
				lastShakeStart = System.currentTimeMillis();
				isShaking = true;
				shakeTimes = 0;
				canShake = false;
				if (shakeBooks != null) {
					shakeBooks.clear();
				}
				// The random-book view lives inside the inflated shake-in page, so it is looked up
				// only after that page exists.
				if (findViewById(R.id.sharein_main) != null) {
					findViewById(R.id.sharein_random_book).setVisibility(View.INVISIBLE);
				}
				if (shakeHandler != null) {
					shakeHandler.sendEmptyMessageDelayed(0, 100L);
				}
			}
		}
	}
	
	/**
	 * The button is enabled only when at least one shaken book is selected. A null or empty
	 * shakeBooks disables it.
	 */
	final void updateRandomButton() {
		final View btn = findViewById(R.id.btn_add_random_book);
		if (btn != null) {
			boolean found = false;
			
			if (shakeBooks != null && !shakeBooks.isEmpty()) {
				ShareItem item = null;
				int number = shakeBooks.size();
				for (int i = 0; i < number; i++) {
					item = shakeBooks.get(i);
					if (item != null && item.isSelected()) {
						found = true;
						break;
					}
				}
			}
			
			btn.setEnabled(found);
		}
	}
	
	/**
	 * Gives each shaken book a fly-in animation, lays the books out two per row, and moves the
	 * description block below them. A null or empty shakeBooks shows the empty layout instead. A
	 * null view does nothing.
	 */
	void showRandomBooks(ScrollView view) {
		if (view != null) {
			if (shakeBooks != null && !shakeBooks.isEmpty()) {
				ArrayList<ShareItem> books = shakeBooks;
				int size = books.size();
				ArrayList<Integer> order = new ArrayList<Integer>();
				Random random = new Random();
				// random permutation deciding where each item flies in from
				while (order.size() < size) {
					int next = random.nextInt(size);
					if (!order.contains(next)) {
						order.add(Integer.valueOf(next));
					}
				}
				
				// Shifts the start points by 50 pixels expressed as a fraction of the screen
				// width. For example, at a width of 1000 the offset is 0.05.
				float offset = 50.0F / getWindowManager().getDefaultDisplay().getWidth();
				for (int i = 0; i < books.size() && i < order.size(); i++) {
					int slot = order.get(i);
					ShareItem item = books.get(i);
					if (item != null) {
						float fromX = 0.0F;
						float fromY = 0.0F;
						// Only pairs with index 0 to 3 and slot 0 to 3 have start points. Any
						// other pair starts at 0,0 and does not move. For example, item 0 in slot
						// 0 at width 1000 starts at -0.55 on both axes.
						if (slot == 0 && i == 0) {
							fromY = -0.5F - offset;
							fromX = fromY;
						} else if (slot == 0 && i == 1) {
							fromX = -1.0F - offset;
							fromY = -0.5F - offset;
						} else if (slot == 0 && i == 2) {
							fromX = -0.5F - offset;
							fromY = -1.0F - offset;
						} else if (slot == 0 && i == 3) {
							fromY = -1.0F - offset;
							fromX = fromY;
						} else if (slot == 1 && i == 0) {
							fromX = 1.0F + offset;
							fromY = -0.5F - offset;
						} else if (slot == 1 && i == 1) {
							fromX = 0.5F + offset;
							fromY = -0.5F - offset;
						} else if (slot == 1 && i == 2) {
							fromX = 1.0F + offset;
							fromY = -1.0F - offset;
						} else if (slot == 1 && i == 3) {
							fromX = 0.5F + offset;
							fromY = -1.0F - offset;
						} else if (slot == 2 && i == 0) {
							fromX = -0.5F - offset;
							fromY = 1.0F + offset;
						} else if (slot == 2 && i == 1) {
							fromX = -1.0F - offset;
							fromY = 1.0F + offset;
						} else if (slot == 2 && i == 2) {
							fromX = -0.5F - offset;
							fromY = 0.5F + offset;
						} else if (slot == 2 && i == 3) {
							fromX = -1.0F - offset;
							fromY = 0.5F + offset;
						} else if (slot == 3 && i == 0) {
							fromY = 1.0F + offset;
							fromX = fromY;
						} else if (slot == 3 && i == 1) {
							fromX = 0.5F + offset;
							fromY = 1.0F + offset;
						} else if (slot == 3 && i == 2) {
							fromX = 1.0F + offset;
							fromY = 0.5F + offset;
						} else if (slot == 3 && i == 3) {
							fromY = 0.5F + offset;
							fromX = fromY;
						}
						// Start values are doubled and taken relative to the item itself. So the
						// -0.55 above starts the item 1.1 of its own width to the left and 1.1 of
						// its own height above its final place.
						TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0F * fromX,
								Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, fromY * 2.0F,
								Animation.RELATIVE_TO_SELF, 0.0F);
						animation.setDuration(600L);
						animation.setStartOffset(0L);
						animation.setInterpolator(new AccelerateDecelerateInterpolator());
						item.setAnimation(animation);
					}
				}
				
				view.findViewById(R.id.layout_none).setVisibility(View.GONE);
				view.findViewById(R.id.layout_has).setVisibility(View.VISIBLE);
				int count = shakeBooks.size();
				FrameLayout layout = (FrameLayout)view.findViewById(R.id.layout_sharein_random);
				layout.removeAllViews();
				// rows is count/2 rounded up. With 3 books there are 2 rows, and the fourth cell
				// receives an empty LinearLayout.
				int rows = count % 2 == 0 ? count / 2 : count / 2 + 1;
				for (int row = 0; row < rows; row++) {
					for (int column = 0; column < 2; column++) {
						int index = row * 2 + column;
						View itemView;
						if (index < count) {
							itemView = View.inflate(this, R.layout.shakeshare_bookitem_random, null);
							ShareItem item = shakeBooks.get(index);
							View selectButton = itemView.findViewById(R.id.btn_select);
							selectButton.setSelected(item.isSelected());
							ImageView cover = (ImageView)itemView.findViewById(R.id.cover);
							String coverUrl = item.getCoverUrl();
							ShareImageHandler coverHandler = new ShareImageHandler(this, cover);
							// Each cover loads on its own thread, and ShareImageHandler receives
							// the result for its ImageView.
							new ShareBitmapLoaderThread(this, coverUrl, coverHandler).start();
							((TextView)itemView.findViewById(R.id.name)).setText(item.getName());
							((TextView)itemView.findViewById(R.id.user)).setText(item.getUserName());
							((TextView)itemView.findViewById(R.id.distance_size))
									.setText(new StringBuilder(String.valueOf(item.getDistance())).append("|")
									.append(item.getSize()).toString());
							itemView.setOnClickListener(new ShareItemSelectClickListener(this, selectButton, item));
							if (item.getAnimation() != null) {
								itemView.setVisibility(View.VISIBLE);
								itemView.startAnimation(item.getAnimation());
								item.getAnimation().startNow();
							}
						} else {
							itemView = new LinearLayout(this);
						}
						// two columns, each row placed below the previous cover height
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						// Each cell is half of the screen width minus 30dp. Even indexes sit on
						// the left and odd indexes on the right. Row r starts at (cover height +
						// 24dp + 10dp) times r. For example, a 150-pixel cover at 1x density puts
						// row 1 at 184 pixels.
						params.width = (getWindowManager().getDefaultDisplay().getWidth()
								- AppUtils.dpToPixels(30.0F)) / 2;
						params.gravity = index % 2 == 0 ? Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
						ScreenSize coverSize = BitmapUtils.getResourceSize(R.drawable.default_cover);
						int line = index / 2;
						params.topMargin = (coverSize.height + AppUtils.dpToPixels(24.0F)
								+ AppUtils.dpToPixels(10.0F)) * line;
						itemView.setLayoutParams(params);
						layout.addView(itemView);
					}
				}
				
				// The description block always sits below a two-row allowance, whatever the count.
				// At 1x density with a 150-pixel cover, that is 45 + 2 × (150 + 24) = 393 pixels.
				int coverBlock = ((defaultCover != null ? defaultCover
						: BitmapUtils.getResourceSize(R.drawable.default_cover)).height
						+ AppUtils.dpToPixels(24.0F)) * 2;
				int topMargin = AppUtils.dpToPixels(45.0F) + coverBlock;
				View desView = findViewById(R.id.layout_des);
				if (desView != null) {
					ViewGroup.LayoutParams layoutParams = desView.getLayoutParams();
					if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutParams;
						params.topMargin = topMargin;
						desView.setLayoutParams(params);
					}
				}
				updateRandomButton();
				return;
			}
			view.findViewById(R.id.layout_has).setVisibility(View.GONE);
			view.findViewById(R.id.layout_none).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Checks the memory cache first, then the temp PNG, then downloads over HTTP, scales the image
	 * and saves it as PNG. It blocks on file and network I/O, so it must not run on the main
	 * thread. It returns null when every tier fails.
	 */
	public final Bitmap loadCover(String imagePath) {
		final String url = imagePath;
		Bitmap bitmap = null;
		
		final HashMap<String, Reference<Bitmap> > cache = bitmapCache;
		Bitmap cached = null;
		if (cache != null) {
			synchronized (cache) {
				Reference<Bitmap> ref = cache.get(url);
				cached = ref != null ? ref.get() : null;
			}
		}
		// A cached bitmap that was recycled is treated as missing and reloaded. A weak reference
		// can also have been cleared once nothing else held the bitmap.
		if (cached != null
				&& !BitmapUtils.isBitmapRecycled(cached)
				) {
			bitmap = cached;
		} else {
			
			// The temp file name is derived from the URL, so the same URL always maps to the same
			// file. An empty path skips the file tier.
			String filePath = StorageUtils.resolveExistingPath("/temp/" + BookFileHelper.toFileName(url) + "_new.png");
			
			try {
				if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
					BitmapDrawable bd = new BitmapDrawable(getResources(), filePath);
					bitmap = bd.getBitmap();
					if (bitmap != null) {
						if (cache != null) {
							synchronized (cache) {
								cache.put(url, new WeakReference<Bitmap>(bitmap));
							}
						}
						return bitmap;
					}
				}
				
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpRequest = new HttpGet(url);
				
				byte[] buffer;
				try {
					HttpResponse response = httpClient.execute(httpRequest);
					
					InputStream is = response.getEntity().getContent();
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] bytes = new byte[1024];
						int read = -1;
						while ( ( read = is.read( bytes) ) != -1 ) {
							baos.write(bytes, 0, read);
							baos.flush();
						}
						
						buffer = baos.toByteArray();
					} finally {
						// The stream is closed, and the client's connection manager is shut down,
						// even when reading fails partway through.
						is.close();
					}
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
				
				options.inJustDecodeBounds = false;
				// ARGB_4444 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving
				// the memory of the decoded cover.
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				
				try {
					bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
					
					if (bitmap != null) {
						ScreenSize newSize = defaultCover != null ? defaultCover : BitmapUtils.getResourceSize(R.drawable.default_cover);
						// Every downloaded cover ends up at exactly the default cover's size,
						// whatever its source dimensions.
						bitmap = Bitmap.createScaledBitmap(bitmap, newSize.width, newSize.height, true);
						// save to temp directory
						String tempFileName = StorageUtils.resolvePathWithSize("/temp/" + BookFileHelper.toFileName(url) + "_new.png", 20 * 1024 * 1024);
						
						if (!TextUtils.isEmpty(tempFileName)) {
							File file = new File(tempFileName);
							
							// Any old file is replaced. Failures to create or open the file are
							// printed, and if the stream could not be opened, the compress failure
							// is caught and logged below.
							if (file.exists()){
								file.delete();
							}
							
							try {
								file.createNewFile();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							
							FileOutputStream out = null;
							
							try {
								out = new FileOutputStream(file);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							
							try {
								if (!BitmapUtils.isBitmapRecycled(bitmap)) {
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								}
							} catch (Exception e) {
								Logger.error(e);
							}
							
							if (out != null) {
								try {
									out.flush();
								} catch (IOException e) {
									e.printStackTrace();
								}
								
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (OutOfMemoryError e) {
					Logger.error(e);
				}
				
                if (bitmap != null && cache != null) {
                	synchronized (cache) {
                		cache.put(url, new WeakReference<Bitmap>(bitmap));
                	}
                }
			} catch (MalformedURLException e) {
				Logger.error(e);
			} catch (IOException e) {
				Logger.error(e);
			}
		}
		return bitmap;
	}
	
	/**
	 * A resultState code of "0" means success. When the data element carries a non-empty message
	 * attribute, a dialog shows it and its confirm listener receives the items. Otherwise the
	 * items go straight to handleFileList. On success without a data element, only md5List is
	 * cleared.
	 */
	void handleUploadResponse(Document document) {
		md5List.clear();
		if (document != null) {
			Element root = document.getDocumentElement();
			if (root != null) {
				if ("0".equals(XmlUtils.getElementTextByPath(root, "resultState/code"))) {
					Element data = XmlUtils.getElementByPath(root, "data");
					if (data != null) {
						List<Element> items = XmlUtils.getElementsByPath(data, "item");
						String message = data.getAttribute("message");
						if (!TextUtils.isEmpty(message)) {
							new DialogBuilder(this)
									.setTitle(R.string.hite_humoral).setMessage(message)
									.setPositiveButton(R.string.label_confirm, new ShareListDialogClickListener(this, items)).show();
						} else {
							handleFileList(items);
						}
					}
				} else {
					// Error texts are appended with commas. For example, description "bad" with
					// errors "a" and "b" gives "bad,a,b", and a missing description shows as
					// "null,a,b".
					String description = XmlUtils.getElementTextByPath(root, "resultState/description");
					List<Element> errors = XmlUtils.getElementsByPath(root, "resultState/errorList/error");
					if (errors != null && !errors.isEmpty()) {
						for (Element error : errors) {
							description = new StringBuilder(String.valueOf(description)).append(",")
									.append(XmlUtils.getElementText(error)).toString();
						}
					}
					ToastHelper.showShort(description);
				}
			}
		} else {
			ToastHelper.showShort(R.string.shakeshare_fail);
		}
	}
	
	/**
	 * Collects into md5List the MD5 of every item whose action is TYPE_UNUPLOAD, and skips items
	 * without an MD5. It then appends one UploadItem per selected path, shows the list, and starts
	 * the task at index 0. With no tasks at all, uploadFile does nothing.
	 */
	void handleFileList(List<Element> result) {
		if (result != null && !result.isEmpty()) {
			String md5 = null;
			String action = null;
			for (Element item : result) {
				if (item != null) {
					md5 = XmlUtils.getElementTextByPath(item, "md5");
					action = XmlUtils.getElementTextByPath(item, "action");
					if (!TextUtils.isEmpty(md5)) {
						if (UploadItem.TYPE_UNUPLOAD.equals(action)) {
							md5List.add(md5);
						}
					}
				}
			}
		}
		
		if (selectedFiles != null && selectedFiles.size() > 0) {
			File file = null;
			UploadItem task = null;
			String path = null;
			for (int i = 0 ; i < selectedFiles.size(); i++) {
				file = new File(selectedFiles.get(i));
				path = file.getAbsolutePath();
				
				// File.length gives 0 for a path that does not exist, so such a task is created
				// with size 0.
				task = new UploadItem(path, file.getName(), file.length());		
				task.setListener(new ItemActionListener(this));
				shareFiles.add(task);
			}
			
			getShareOutAdapter().setUploads(shareFiles);
			
			MetaRefreshGroup metaGroup = (MetaRefreshGroup)findViewById(R.id.listView_shareout);
			if (metaGroup != null) {
				metaGroup.doHeaderViewRefreshComplete();
				metaGroup.hideLoadingView();
				metaGroup.hideErrorView();
				metaGroup.hideErrorPage();
			}
			
			ListView shareList = (ListView)findViewById(R.id.shareout);
			// The adapter is attached to the list only here, after the footer was added in
			// showShakeOutPage.
			shareList.setAdapter(shareOutAdapter);
		}
		
		getShareOutAdapter().notifyDataSetChanged();
		
		uploadFile(0, 0);
	}
	
	
	/**
	 * An index past the end does nothing. The task is marked not resumable before its UploadTask
	 * thread starts, and flag is passed through unchanged.
	 */
	void uploadFile(int index, int flag) {
		if (shareFiles != null && shareFiles.size() > index) {
			shareFiles.get(index).setResumable(false);
			new UploadTask(this, index, flag).start();
		}
	}
	
	/**
	 * position is 1-based: position 1 removes shareFiles[0]. The stored entry for that task is
	 * removed from HttpEngine first; a failure there is only logged and the task is still
	 * removed from the list.
	 */
	void removeUploadTask(int position) {
		// This is the bound check for a 1-based position. With 3 tasks, positions 1 to 3 pass and
		// 4 does nothing. Position 0 would index -1, so callers must pass at least 1.
		if (shareFiles != null && shareFiles.size() >= position) {
			UploadItem task = shareFiles.get(position - 1);
			try {
				HttpEngine.getInstance();
				HttpEngine.deleteRecord(task.getShareCount());
			} catch (Exception e) {
				Logger.info(e);
			}
			shareFiles.remove(position - 1);
			getShareOutAdapter().notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds the signed URL for uploading one file. The signature covers fmd, mobile key,
	 * longitude, latitude, altitude, timestamp, the literal file count 1, the session token and the
	 * salt, in that order. The query parameters are appended in a different order, so changing
	 * either order changes what gets signed.
	 */
	static String buildUploadUrl(String fileName, String fmd, long fileSize) {
		// The same ts and the same formatted coordinates go into both the signature and the URL,
		// so the server can rebuild the signed string from the query. fmd is sent as is, while the
		// file name is URL-encoded with the platform default charset.
		String mobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
		long ts = System.currentTimeMillis();
		String slat = formatCoordinate(latitude);
		String slong = formatCoordinate(longitude);
		String salti = formatCoordinate(altitude);
		// request signature over the parameters plus a shared salt
		String signSource = new StringBuilder(String.valueOf(fmd)).append(mobileKey).append(slong).append(slat).append(salti)
				.append(ts).append(1).append(AppUtils.getSessionIdOrDefault()).append("YOUR_SIGN_SALT")
				.toString();
		String sign = new FileDigester().hashString(signSource);
		// Every parameter is appended with a leading '&', directly after what UrlUtils.buildUrl
		// returns.
		return new StringBuffer(UrlUtils.buildUrl(ServerUrls.shakeShareQt2002Url))
				.append("&fmd=" + fmd).append("&mobilekey=" + mobileKey).append("&longitude=" + slong).append("&latitude=" + slat)
				.append("&altitude=" + salti).append("&ts=" + ts).append("&filecount=1")
				.append("&sign=" + sign).append("&filename=" + URLEncoder.encode(fileName)).append("&filesize=" + fileSize).toString();
	}
	
	/**
	 * Builds the signed request for a batch of fileCount files. It signs mobile key, longitude,
	 * latitude, altitude, timestamp, count, session token and salt, in that order. Unlike
	 * buildUploadUrl, it carries no file name, size or fmd.
	 */
	static String buildUploadRequestUrl(int fileCount) {
		String mobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
		long ts = System.currentTimeMillis();
		String slat = formatCoordinate(latitude);
		String slong = formatCoordinate(longitude);
		String salti = formatCoordinate(altitude);
		// The count is appended between the timestamp and the session token. A request for 3 files
		// signs "...<ts>3<token>..." while the URL carries "&filecount=3".
		String signSource = new StringBuilder(String.valueOf(mobileKey)).append(slong).append(slat).append(salti).append(ts)
				.append(fileCount).append(AppUtils.getSessionIdOrDefault()).append("YOUR_SIGN_SALT").toString();
		String sign = new FileDigester().hashString(signSource);
		return new StringBuffer(UrlUtils.buildUrl(ServerUrls.shakeShareQt2001Url))
				.append("&mobilekey=" + mobileKey).append("&longitude=" + slong).append("&latitude=" + slat)
				.append("&altitude=" + salti).append("&ts=" + ts).append("&filecount=" + fileCount)
				.append("&sign=" + sign).toString();
	}
	
	/**
	 * Only one batch is allowed at a time: while shareFiles holds any task, a toast is shown
	 * instead. Request code 0 routes the result to onActivityResult.
	 */
	void selectFiles() {
		if (shareFiles.size() > 0) {
			ToastHelper.showShort(R.string.shakeshare_cant_addfile_hint);
		} else {
			Intent intent = new Intent(this, SelectFileActivity.class);
			intent.putExtra("ShakeShare_MaxSize", maxFileSize);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Returns the number of selected files and fills selectedBooks with one item per file. Hashing
	 * reads each whole file, so the method blocks for large files. With no selection it returns 0
	 * and leaves selectedBooks as it was.
	 */
	int prepareSelectedFiles() {
		int count = 0;
		if (selectedFiles != null && selectedFiles.size() > 0) {
			selectedBooks = new ArrayList<ShelfItem>(selectedFiles.size());
			count = selectedFiles.size();
			for (int i = 0; i < count; i++) {
				File file = new File(selectedFiles.get(i));
				String path = file.getAbsolutePath();
				ShelfItem item = new ShelfItem();
				// The upload request's writer reads the file name from coverPath and its md5 from summary.
				item.coverPath = file.getName();
				item.summary = new FileDigester().hashFile(path);
				selectedBooks.add(item);
			}
			return count;
		}
		return count;
	}
	
	/**
	 * Created lazily, so callers get the same adapter until onDestroy clears it.
	 */
	final ShareItemAdapter getShareOutAdapter() {
		if (shareOutAdapter == null) {
			shareOutAdapter = new ShareItemAdapter(this);
		}
		return shareOutAdapter;
	}
	
	/**
	 * Asks for confirmation when any task is uploading or done. Otherwise it finishes at once. The
	 * dialog is built on the parent activity.
	 */
	public final void confirmExit() {
		boolean needWarning = false;
		for (int i = 0; i < shareFiles.size(); i++) {
			int status = shareFiles.get(i).getStatus();
			if (status == UploadItem.STATUS_UPLOADING
					|| status == UploadItem.STATUS_DONE) {
				needWarning = true;
				break;
			}
		}
		
		if (needWarning) {
			DialogBuilder builder = new DialogBuilder(getParent());
			builder.setTitle(R.string.hite_humoral);
			builder.setMessage(R.string.shakeshare_exit_hint);
			builder.setPositiveButton(R.string.common_btn_confirm, new FinishClickListener(this));
			builder.setNegativeButton(R.string.cancel, new ExitCancelListener(this));
			builder.show();
		} else {
			finish();
		}		
	}

	/**
	 * Back always consumes the event. When the group's info layout is visible, back hides it.
	 * Otherwise it goes through confirmExit. All other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isShakeTabActive()) {
				Activity group = getParent();
				if (group != null && group instanceof ShakeShareGroup) {
					((ShakeShareGroup)group).hideInfoLayout();
				}
				return true;
			} else {
				confirmExit();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Overwrites the shared coordinates with random values inside fixed ranges (the country's
	 * longitudes 73.66-136.05 E, latitudes 3.86-54.55 N) and sets altitude to 0.
	 */
	static void randomizeLocation() {
		Random random = new Random();
		// The range widths are the bounds from the method comment subtracted: 136.05 - 73.66 =
		// 62.39, and 54.55 - 3.86 = 50.69. A draw of 0.5 gives longitude 104.855 and latitude
		// 29.205.
		longitude = random.nextDouble() * 62.390000000000015 + 73.66;
		latitude = random.nextDouble() * 50.69 + 3.86;
		altitude = 0.0;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the waiting view is up, every touch is swallowed, so no list or button reacts
		// during a pending request.
		if (isWaiting()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	void showInfoLayout() {
		Activity group = getParent();
		if (group != null && group instanceof ShakeShareGroup) {
			((ShakeShareGroup)group).showInfoLayout();
		}
	}
	
	/**
	 * Despite its name, this returns whether the parent group's info layout is visible, and false
	 * without a ShakeShareGroup parent.
	 */
	final boolean isShakeTabActive() {
		boolean info = false;
		Activity group = getParent();
		if (group != null && group instanceof ShakeShareGroup) {
			info = ((ShakeShareGroup)group).isInfoLayoutVisible();
		}
		return info;
	}
	
	/**
	 * Blocks on a network request. Its signature has no count field: mobile key, longitude,
	 * latitude, altitude, timestamp, session token and salt. Whatever happens, countHandler
	 * receives message 1 in the finally block. A failed parse leaves totalShakeCount unchanged,
	 * and a reply without a code element ends in the outer catch.
	 */
	void fetchShakeCount() {
		try {
			String mobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
			long ts = System.currentTimeMillis();
			String slat = formatCoordinate(latitude);
			String slong = formatCoordinate(longitude);
			String salti = formatCoordinate(altitude);
			String signSource = new StringBuilder(String.valueOf(mobileKey)).append(slong).append(slat).append(salti).append(ts)
					.append(AppUtils.getSessionIdOrDefault()).append("YOUR_SIGN_SALT").toString();
			String sign = new FileDigester().hashString(signSource);
			StringBuffer url = new StringBuffer(UrlUtils.buildUrl(ServerUrls.shakeShareQt1008Url))
					.append("&mobilekey=" + mobileKey).append("&longitude=" + slong).append("&latitude=" + slat)
					.append("&altitude=" + salti).append("&ts=" + ts).append("&sign=" + sign);
			Document document = NetworkClients.create(HttpMethod.get).requestDocument(url.toString());
			if (document != null) {
				// Success is read from the trimmed text of the first code element, and only "0"
				// counts.
				NodeList codeNodes = ((Element)document.getElementsByTagName("code").item(0)).getChildNodes();
				if (codeNodes != null && codeNodes.getLength() > 0
						&& "0".equals(codeNodes.item(0).getNodeValue().trim())) {
					NodeList dataNodes = document.getElementsByTagName("data");
					if (dataNodes != null && dataNodes.getLength() > 0) {
						// Runs once and reads only the first data element's first count element.
						for (int i = 0; i <= 0; i++) {
							Node node = dataNodes.item(0);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element element = (Element)node;
								try {
									totalShakeCount = Long.parseLong(((Element)element.getElementsByTagName("count").item(0))
											.getChildNodes().item(0).getNodeValue().trim());
								} catch (Exception e) {
									Logger.error(e);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (countHandler != null) {
				countHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Formats the count with the default locale's grouping, for example 1234567 as "1,234,567"
	 * under a US locale. A count of 0 or below hides the label.
	 */
	final void updateShakeCount() {
		final View v = findViewById(R.id.tv_shakecount);
		if (v != null) {
			if (totalShakeCount > 0) {
				String count = NumberFormat.getNumberInstance().format(totalShakeCount);
				final TextView tv = (TextView)findViewById(R.id.tv_shakecount);
				tv.setText(getString(R.string.shakeshare_totalcount, count));
				findViewById(R.id.tv_shakecount).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tv_shakecount).setVisibility(View.GONE);
			}
		}
	}

	final void requestNearbyBooks() {
		Thread requestThread = new FetchMaxSizeThread(this);
		requestThread.start();
	}
	
	/**
	 * Registers for network provider updates every 10000 ms with no minimum distance, and uses
	 * that provider's last fix. If there is none, it also registers GPS and tries its last fix.
	 * Any exception, such as a missing permission or provider, is swallowed, and the result is
	 * then false.
	 */
	private boolean initLocation() {
		boolean available = false;
		Activity group = getParent();
		if (group != null && group instanceof ShakeShareGroup) {
			((ShakeShareGroup)group).hideTabGroup();
		}
		
		try {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
			locationManager.requestLocationUpdates( 
					LocationManager.NETWORK_PROVIDER,
					10000,// 每隔10000毫秒更新一次位置  
					0,
					locationListener
					);
			
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				altitude = location.getAltitude();
				
				available = true;
			} else {
				locationManager.requestLocationUpdates( 
						LocationManager.GPS_PROVIDER,// 使用Gps获取位置信息  
						10000,// 每隔10000毫秒更新一次位置  
						0,
						locationListener
						);
				
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					altitude = location.getAltitude();
					
					available = true;
				}
			}
		} catch (Exception e) {
		}
		return available;
	}
	
	// 位置监听器
	private final static LocationListener locationListener = new LocationUpdateListener();
	
	/**
	 * The page number and refresh flag are passed to the fetch thread unchanged.
	 */
	void loadOtherPage(int page, boolean isRefresh) {
		final MetaRefreshGroup otherGroup = (MetaRefreshGroup)findViewById(R.id.refreshOtherListView);
		if (otherGroup != null) {
			otherGroup.showLoadingView();
		}
		new FetchShareListThread(this, isRefresh, page).start();
	}
	
	
	/**
	 * showLoading false lets a caller reload without covering the list with the loading view.
	 * status and flag are passed to the fetch thread unchanged.
	 */
	final void loadSharePage(int page, boolean isRefresh, boolean status, int flag, boolean showLoading) {
		final MetaRefreshGroup metaGroup = (MetaRefreshGroup)findViewById(R.id.listView_shareout);
		if (metaGroup != null && showLoading) {
			metaGroup.showLoadingView();
		}

		new FetchShareRecordsThread(this, isRefresh, status, flag, page).start();
	}
	
	final void loadOtherSharePage(int page, boolean isRefresh) {
		final MetaRefreshGroup shareOtherGroup = (MetaRefreshGroup)findViewById(R.id.listView_shareout_other);
		if (shareOtherGroup != null) {
			shareOtherGroup.showLoadingView();
		}
		
		new ShakeSharePageLoaderThread(this, isRefresh, page).start();
	}
	
	void startLoad() {
		View loadView = findViewById(R.id.load);
		if (loadView != null) {
			loadView.setVisibility(View.VISIBLE);
		}
		// The loader thread runs the nearby query. Per its field comment, it sets hasShakeItems
		// when the reply holds books.
		new ShakeShareNearbyLoaderThread(this).start();
	}
	
	/**
	 * Showing the waiting view also blocks touches through dispatchTouchEvent until the view is
	 * hidden again.
	 */
	void requestWithWaiting(int index) {
		if (!isWaiting()) {
			showWaiting(false, 0);
		}
		new ShakeShareActionThread(this, index).start();
	}
	
	/**
	 * Always six decimal places, so 1.5 becomes "1.500000". A dot is always the decimal separator,
	 * and the result must match what is signed.
	 */
	static String formatCoordinate(double value) {
		// Rounds with DecimalFormat's default half-even mode. For example, -0.1234567 becomes
		// "-0.123457" and 39.9042 becomes "39.904200". A new instance is built per call because
		// DecimalFormat instances are not thread-safe.
		NumberFormat format = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
		return format.format(value);
	}
	
}
