/*
 * Shows a picture full screen as a scrollable, paged image reader that can step between sibling
 * images, archive chapters or online chapters, depending on the "from" extra. onCreate copies
 * intent extras, and for most sources the stored chapter record, into fields. It then either posts
 * to pageReadyHandler or decodes the picture itself and starts PageLoadThread. The helper
 * listener, handler and thread classes call back through the package-level static methods here,
 * passing the activity. Key and touch input scroll or page the image, toggle the menu, or close
 * the top and bottom chapter-jump panels. onPause saves a history record for most sources and
 * unbinds the service that onResume binds.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.SuperViewerActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.ndb.net.NetworkHelper;
import com.nd.android.pandareader.bookread.unzip.BookUnzipper;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.sort.FileNameComparator;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.VipMenuGridPanel;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class VipImage extends SuperViewerActivity {
	
	/**
	 * Set only when onCreate decodes the picture itself. onActivityResult reads its top-left
	 * pixel, and onPause (on exit) and onDestroy recycle it.
	 */
	Bitmap currentBitmap = null;
	
	/**
	 * Three screen-sized bitmaps taken from BitmapPool by allocateCachedBitmaps, which fills only
	 * the slots that are still null.
	 */
	Bitmap cachedBitmaps[] = new Bitmap[3];

	ArrayList<ArrayList<Rect>> pageRects = null;
	
	public static int pageStepCount = 0;

	Resources resources;
	
	/**
	 * Built with the screen height and given hintHandler. onActivityResult replaces it when the
	 * screen or page mode changes, and onPause sets it to null when exiting.
	 */
	ImageView imageView;
	
	RelativeLayout menuLayout = null;
	
	Animation showMenuAnim = null;
	
	Animation hideMenuAnim = null;

	public static String lastChapterName;
	
	/**
	 * Y of the last down or move event, so each move scrolls only by the distance since the
	 * previous event.
	 */
	private float lastTouchY;
	
	String filePath = null;
	
	public static String lastResultTag = null;

	// Display and auto-play settings, shared by every instance (set by VipImageSettingsListener).
	static int backgroundColor, backgroundPicIndex, speedMode, speedValue;
	static String backgroundName, label;
	
	public static int menuItemWidthUnused, menuItemHeightUnused, menuItemGapUnused = 0;

	boolean controlsVisible = false;
	
	/**
	 * Neighbours found by findNeighbourFiles, null at either end of the list. For NDZ history,
	 * onPause stores 0 percent while a next file exists and 100 otherwise.
	 */
	File nextFile = null;
	
	File prevFile = null;
	
	/**
	 * Set by the back key or setExitRequested. Unless skipRecycle is also set, it makes onPause
	 * recycle the bitmap and the view.
	 */
	boolean exitRequested = false;

	// 为 true 时 onPause 不回收图片
	boolean skipRecycle = false;
	
	/**
	 * The "from" extra. onCreate replaces a missing value with "" and rewrites "online" to
	 * "directory" when there is no book id.
	 */
	String fromSource = null;

	/**
	 * Ordered NDZ chapter names. findNeighbourFiles looks up chapterName's position in this list.
	 */
	ArrayList<String> chapterList = null;

	String chapterName = null;

	/**
	 * NDZ archive path. It is the history key written in onPause and is passed on by
	 * openNdzChapter.
	 */
	String ndzPath = null;

	/**
	 * Absolute paths of sibling images, sorted with FileNameComparator. It comes from the extras
	 * or is built by findNeighbourFiles.
	 */
	ArrayList<String> fileList = null;
	
	/**
	 * When this path ends in ".zip" or ".rar", onPause sets the NDZ history percent from
	 * filePosition instead of nextFile.
	 */
	String compressFilePath = null;
	
	private boolean fromHistory = false;
	
	/**
	 * Index into filePaths. onPause records 100 percent only when it is the last index.
	 */
	int filePosition = -1;
	
	ArrayList<String> compressEntryIds = null;
	
	ArrayList<String> filePaths = null;
	
	ArrayList<String> fileNames = null;

	/**
	 * Remote interface behind refresh and setParams. RemoteException from either call is
	 * swallowed.
	 */
	VipImageService serviceBinder = null;

	private boolean fromZip = false;
	
	/**
	 * Launch extras. onCreate dereferences them with no null check, so the starting intent must
	 * carry extras.
	 */
	protected Bundle intentExtras = null;
	
	/**
	 * Online chapter loader. loadBookInfo reuses the instance from ChapterLoader2.cancel() when it
	 * matches bookId and otherwise builds one from the book's "info" file.
	 */
	ChapterLoader2 chapter = null;
	
	/**
	 * Zero-based current chapter. gotoPreviousChapter keeps it at 0 or above.
	 */
	protected int chapterIndex = 0;

	/**
	 * Chapter index from before the latest step. History records store this value as their row id,
	 * not chapterIndex.
	 */
	protected int previousChapterIndex = 0;
	
	protected String bookId;
	
	protected String siteId;
    
	/**
	 * A value of 1 enables online chapter loading in loadChapter. In onPause it also deletes the
	 * chapter records for filePath and, for online or "ro" launches, saves a new chapter record.
	 */
	protected int siteFlag = 0;

	/**
	 * Titles of all chapters, refilled by loadChapter whenever the loader returns a non-empty
	 * chapter array.
	 */
	protected ArrayList<String> chapterTitles = null;
	
	protected String chapterUrl = null;
	
	int scaleStep = 0;

	/**
	 * Screen mode (lastSettingA) and page mode (lastSettingB) seen at the last layout. Both start
	 * at 0, so the first result that returns with a non-zero mode forces a reload.
	 */
	int lastSettingA = 0;

	int lastSettingB = 0;

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.vip_image;
	}

	/**
	 * Read from the "rotateSetp" extra, spelled exactly so, and written back to the settings by
	 * saveSettings.
	 */
	int rotateStep = 0;

	/**
	 * Receives the background and auto-play values pushed by loadSettings.
	 */
	VipImageSettingsBase callback = new VipImageSettingsListener(this);
	VipImageClient pageListener = new PageListener(this);

	// Passes the reader's background and auto-play settings to the settings callback.
	static void loadSettings(VipImage image) {
		image.callback.setBackgroundColor(image.settingContent.getBackgroundColor());
		image.callback.setBackgroundPicIndex(image.settingContent.getBackgroundType());
		image.callback.setBackgroundName(image.settingContent.getBackgroundImagePath());
		image.callback.setSpeedMode(image.settingContent.getAutoScrollType());
		image.callback.setSpeedValue(image.settingContent.getAutoScrollSpeed());
	}

	// Stores the view state that the settings service sends back (refresh) after the settings screen.
	static void saveSettings(VipImage image) {
		ReaderSettings settings = image.settingContent;
		settings.setScaleStep(image.scaleStep);
		settings.setRotateStep(image.rotateStep);
		settings.setChapterIndex(image.chapterIndex);
	}

	// Confirmed from the previous-chapter loader's dialog: loads the previous chapter again.
	final void switchVipImage() {
		gotoPreviousChapter(true);
	}

	// Confirmed from the next-chapter loader's dialog: loads the next chapter again.
	final void switchPrevVipImage() {
		gotoNextChapter(true);
	}

	// A chapter step (1 forward, -1 back) was refused because nobody is logged in: opens the login
	// screen; its result refreshes the settings as any other (onActivityResult) and the reader pages
	// again from the chapter it kept.
	final void updateChapterIndex(int step) {
		new LoginCallback(this, 0).onSuccess(Boolean.TRUE);
	}

	/**
	 * Exposed as static helpers for the listener classes. onPause clears skipRecycle at its end,
	 * so one call protects only the next pause.
	 */
	static void setSkipRecycle(VipImage image) {
		image.skipRecycle = true;
	}

	static void setExitRequested(VipImage image) {
		image.exitRequested = true;
	}

	// 运行时事件接口的通用方法，当Activity活动创建时调用，作一些初始化
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen size is taken first because the ImageView, the cached bitmaps, the GIF fit
		// test and the tap zones all derive from it.
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    	this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// 提醒虚拟机，适当时候数据堆回收
    	System.gc();

		// 去除标题
    	requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
    	// 隐藏状态栏窗口
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		resources = getResources();

		// 得到启动程序的Intent
		intentExtras = getIntent().getExtras();		
		
		filePath = getIntent().getStringExtra("absolutePath");
		compressFilePath = getIntent().getStringExtra("compressFileAbsolutePath");
		fromSource = getIntent().getStringExtra("from");
		fromHistory = getIntent().getBooleanExtra("isFromHistory", false);
		
		// The casts are unchecked. Each list is null when its extra is absent.
		compressEntryIds = (ArrayList<String>) intentExtras.getStringArrayList("compressEntryIdList");
		filePaths = (ArrayList<String>) intentExtras.getStringArrayList("filePathList");
		fileNames = (ArrayList<String>) intentExtras.getStringArrayList("fileList");

		chapterUrl = intentExtras.getString("chapterURL");
		// getInt returns 0 when "filePosition" is missing, so a launch without it behaves as
		// position 0.
		filePosition = intentExtras.getInt("filePosition");
		scaleStep = intentExtras.getInt("scaleStep", 0);
		rotateStep = intentExtras.getInt("rotateSetp", 0);
		
		// Only NDZ, directory and zip sources read extra state here. Every other value leaves
		// these fields at their defaults.
		if (fromSource != null) {
			if (fromSource.equals("NDZ")) {
				chapterList = getIntent().getStringArrayListExtra("chaptersList");
				chapterName = getIntent().getStringExtra("chapterName");
				ndzPath = getIntent().getStringExtra("ndzpath");

			} else if (fromSource.equals("directory")) {
				fileList = getIntent().getStringArrayListExtra("fileList");
			} else if (fromSource.equals("zip")) {
				fromZip = true;
			}
		} else {
			// An empty string stands in for a missing source, so the later equals calls without a
			// null check do not throw.
			fromSource = "";
		}
		// "ro" or chapter-list launches take the chapter position and site data straight from the
		// extras.
		if (intentExtras.getBoolean("ro", false) ||
				(fromSource != null) && fromSource.equals("chapteractivity")) {
			
			chapterIndex  = intentExtras.getInt("chapterIndex");
			siteId        = intentExtras.getString("siteID");
			bookId        = intentExtras.getString("bookID");
			siteFlag      = intentExtras.getInt("siteFlag");
			
		} else if (fromSource != null && fromSource.equals("TextViewer")) {
			
		} else {
			
			// Other sources, apart from TextViewer, restore the last chapter record saved for this
			// path. Columns 9 to 12 feed chapterIndex, siteId, bookId and siteFlag. With no row,
			// the defaults remain (index 0, ids null).
			FavoriteDatabase db = new FavoriteDatabase();
			db.openDatabase();
			Cursor cur = db.queryChapterRecordsByPath(filePath);
			
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();				
				chapterIndex = cur.getInt(9);
				siteId       = cur.getString(10);
				bookId       = cur.getString(11);				
				siteFlag     = cur.getInt(12);
			}
			if (cur != null) {
				cur.close();
				cur = null;
			}
			db.close();
		}	
		// An online launch without a book id cannot load chapters, so it is treated as a plain
		// directory of images.
		if ((fromSource.equals("online"))&& ((bookId == null) || (bookId.equals("")))) {
			fromSource = "directory";
			fileList = getIntent().getStringArrayListExtra("fileList");
		}
		// These sources override any index read from the database with the one passed in the
		// extras.
		if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
			chapterIndex = intentExtras.getInt("chapterIndex");
		}
		
		// Starts equal to chapterIndex, so a history save made before any chapter step stores the
		// opening index.
		previousChapterIndex = chapterIndex;
		
		imageView = new ImageView(this, screenHeight);
		imageView.setHintHandler(hintHandler);
		
		// 此处设定显示的xml文件为：等待/loading
		setContentView(R.layout.waiting_layout);
		// The theme preference is only logged here.
		SharedPreferences preference = getSharedPreferences("theme", 0);
		Logger.debug("theme = " + preference.getString("theme", "null"));
		// 清理缓存bitmap
		BitmapPool.getInstance().releaseAll();

		BookshelfCache.clearState(filePath);

		// When AppUtils.isGifFile is false, the page setup goes straight to pageReadyHandler. GIFs
		// are measured first.
		if (!AppUtils.isGifFile(filePath)) {
			this.pageReadyHandler.sendEmptyMessage(0);
		} else {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// A non-NDZ GIF that fits, e.g. 320x400 on a 480x800 screen, takes the handler path. A
			// 480x1600 GIF, or any NDZ GIF, is decoded fully here instead.
			if (!fromSource.equals("NDZ") && 
					((options.outWidth <= screenWidth)&& (options.outHeight <= screenHeight))) {
				
				this.pageReadyHandler.sendEmptyMessage(0);
			} else {
				
				// inSampleSize 1 decodes at full resolution, and clearing inJustDecodeBounds makes
				// this call return a real bitmap.
				options.inSampleSize = 1;
				options.inJustDecodeBounds = false;
				
				currentBitmap = BitmapFactory.decodeFile(filePath, options);
				// An undecodable picture closes the activity and shows a message, with the path
				// logged.
				if (currentBitmap == null) {
					
					finish();
					Toast.makeText(this,
							getResources().getString(R.string.vipImage_label_pictureCanNotEncode),
							Toast.LENGTH_SHORT).show();
					Logger.debug("path = " + filePath);
					
				} else {
					//透明图片
					if ((currentBitmap.getPixel(0, 0) & 0xFF000000) == 0) {
						
						// Only the top-left pixel is tested. A zero alpha byte (the top 8 bits of
						// the ARGB int) marks the whole image as transparent for the view.
						imageView.setImageIsTransparent(true);
					} else
						imageView.setImageIsTransparent(false);
					
					// 线程里执行
					decodeInBackground();
				}
			}
		}
	}

	/**
	 * Shared by onCreate and by the reload in onActivityResult, both of which set up the view
	 * first.
	 */
	final void decodeInBackground() {
		new PageLoadThread(this).start();
	}

	/**
	 * Each slot that is still null gets a screen-sized bitmap. On an Exception or
	 * OutOfMemoryError, it logs, requests collection five times and retries once, and a second
	 * failure propagates to the caller.
	 */
	static void allocateCachedBitmaps(VipImage image) {
		System.gc();
		for (int loop = 0; loop < 3; loop++) {
			if (image.cachedBitmaps[loop] == null) {
				try {
					image.cachedBitmaps[loop] = BitmapPool.getInstance().createBitmap(image.screenWidth, image.screenHeight);
				} catch (Exception | OutOfMemoryError e) {
					Logger.error(e);
					System.gc();
					System.gc();
					System.gc();
					System.gc();
					System.gc();
					image.cachedBitmaps[loop] = BitmapPool.getInstance().createBitmap(image.screenWidth, image.screenHeight);
				}
			}
		}
	}

	@Override
	public void onResume() {
		// The background is reset and the settings service bound on every resume. onPause unbinds
		// it, so each visible period holds exactly one binding.
		super.onResume();
		imageView.resetBackground();
		imageView.invalidate();
		Intent serviceIntent = new Intent(this, ConnService.class);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	ServiceConnection serviceConnection = new ServiceConnectionListener(this);

	@Override
	public void onSkinChanged(boolean menuDown) {

		// The menu panel is reskinned before the base class handles the change.
		SkinManager.getInstance().apply(VipMenuGridPanel.class, menuLayout);
		super.onSkinChanged(menuDown);
	}

	// 打开 ndz 中的章节，文字章节用文本阅读器，其余用图片阅读器
	static void openNdzChapter(VipImage image, File file) {
		// The chapter name is the text after the last '/', e.g. "/sd/temp/ch02.zip" gives
		// "ch02.zip".
		image.chapterName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
		int chapterType = BookUnzipper.extractBook(image.ndzPath, image.chapterName);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Type 1 opens the text viewer on the archive. Any other type opens a new VipImage on the
		// extracted temp file, with ".zip" swapped for ".gif", e.g. ".../temp/ch02.gif".
		if (chapterType == 1) {
			intent = new Intent(image, TextViewerActivity.class);
			bundle.putString("absolutePath", image.ndzPath);
		} else {
			intent = new Intent(image, VipImage.class);
			String path = StorageUtils.resolvePath("/temp/" + image.chapterName);
			bundle.putString("absolutePath", path.endsWith(".zip") ? path.replace(".zip", ".gif") : path);
			bundle.putString("ndzpath", image.ndzPath);
			bundle.putString("from", "NDZ");
		}
		// The chapter list is forwarded from this activity's extras so the new reader can find
		// neighbours again. Location and section offset 0 start at the chapter's beginning.
		bundle.putStringArrayList("chaptersList", image.intentExtras.getStringArrayList("chaptersList"));
		bundle.putString("chapterName", image.chapterName);
		bundle.putLong("location", 0L);
		bundle.putInt("sectOffset", 0);
		intent.putExtras(bundle);
		image.startActivity(intent);
	}

	/**
	 * Binds the eight menu items to their listeners and loads the show and hide animations. For
	 * the chapter-list source, items 2 and 3 are relabelled as previous and next article.
	 */
	static void initMenu(VipImage image) {
		TextView item6 = (TextView) image.findViewById(R.id.vip_menu_item_6);
		TextView item1 = (TextView) image.findViewById(R.id.vip_menu_item_1);
		TextView item2 = (TextView) image.findViewById(R.id.vip_menu_item_2);
		TextView item3 = (TextView) image.findViewById(R.id.vip_menu_item_3);
		if (image.fromSource != null && image.fromSource.equals("chapteractivity")) {
			item2.setText(image.resources.getString(R.string.pre_article));
			item3.setText(image.resources.getString(R.string.next_article));
		}
		item6.setOnClickListener(new RefreshClickListener(image));
		item1.setOnClickListener(new AutoPlayClickListener(image));
		item2.setOnClickListener(new PrevChapterClickListener(image));
		item3.setOnClickListener(new NextChapterClickListener(image));
		image.findViewById(R.id.vip_menu_item_5).setOnClickListener(new SettingClickListener(image));
		image.findViewById(R.id.vip_menu_item_4).setOnClickListener(new BackClickListener(image));
		image.findViewById(R.id.vip_menu_item_7).setOnClickListener(new HomeClickListener(image));
		image.findViewById(R.id.vip_menu_item_8).setOnClickListener(new FinishClickListener(image));
		image.hideMenuAnim = AnimationUtils.loadAnimation(image, R.anim.hide_anim);
		image.showMenuAnim = AnimationUtils.loadAnimation(image, R.anim.show_anim);
		SkinManager.getInstance().apply(VipMenuGridPanel.class, image.menuLayout);
	}

	// 查找当前图片的上一个和下一个文件
	static void findNeighbourFiles(VipImage image) {
		// NDZ worked example with list [a, b, c]: chapterName b gives position 1, so prev is a and
		// next is c. For c, position 2 exceeds size-2 (1), so next is null. For a name not in the
		// list, indexOf gives -1, so prev is null and next is a.
		int index = 0;
		if (image.fromSource.equals("NDZ")) {
			int position = image.chapterList.indexOf(image.chapterName);
			if (position <= 0) {
				image.prevFile = null;
			} else {
				image.prevFile = new File(StorageUtils.resolvePath("/temp/" + image.chapterList.get(position - 1)));
			}
			if (position > image.chapterList.size() - 2) {
				image.nextFile = null;
			} else {
				image.nextFile = new File(StorageUtils.resolvePath("/temp/" + image.chapterList.get(position + 1)));
			}
		} else {
			if (image.fromSource.equals("directory")) {
				// The directory source rebuilds fileList from the parent folder on every call,
				// filtered by imageFileFilter and sorted by name.
				File[] files = new File(image.filePath).getParentFile().listFiles(image.imageFileFilter);
				Arrays.sort(files, new FileNameComparator(image));
				image.fileList = new ArrayList<>();
				for (int loop = 0; loop < files.length; loop++) {
					Logger.debug("AbsolutePath = " + files[loop].getAbsolutePath());
					image.fileList.add(files[loop].getAbsolutePath());
				}
				// With one image or none there are no neighbours.
				if (image.fileList.size() <= 1) {
					image.nextFile = null;
					image.prevFile = null;
					return;
				}
				// The match compares full path strings, so filePath must use the same absolute
				// form as getAbsolutePath.
				for (; index < image.fileList.size(); index++) {
					if (image.fileList.get(index).equals(image.filePath)) {
						if (index == image.fileList.size() - 1) {
							image.nextFile = null;
						} else {
							image.nextFile = new File(image.fileList.get(index + 1));
						}
						if (index == 0) {
							image.prevFile = null;
						} else {
							image.prevFile = new File(image.fileList.get(index - 1));
						}
					}
				}
				return;
			}
			// Other sources only build fileList when it is missing and leave prevFile and nextFile
			// as they are.
			if (image.fileList == null) {
				File[] files = new File(image.filePath).getParentFile().listFiles(image.imageFileFilter);
				Arrays.sort(files, new FileNameComparator(image));
				image.fileList = new ArrayList<>();
				for (; index < files.length; index++) {
					image.fileList.add(files[index].getAbsolutePath());
				}
			}
		}
	}

	public FileFilter imageFileFilter = new ImageFileFilter(this);

	Handler loadHandler = new ImageRefreshHandler(this);

	Handler pageReadyHandler = new OpenReaderHandler(this);

	public final void startPreload() {
		new AutoPlayThread(this).start();
	}
	
	Handler progressHandler = new SetupHandler(this);
	
	/**
	 * Becomes true once a move exceeds 3 pixels. The following up event then counts as a drag, not
	 * a tap, and clears it.
	 */
	private boolean touchMoved = false;
	
	/**
	 * While true, key presses return unhandled and touches are not consumed. onActivityResult sets
	 * it again during a reload.
	 */
	public boolean inputLocked = true;
	
	View.OnTouchListener touchListener = new TouchToggleListener(this);
	
	public Handler renderHandler = new ResultHandler(this);

	Handler hintHandler = new HintHandler(this);
	
	final void showMenu() {
		// The menu and the status bar are shown together, and the input focus moves to the menu.
		controlsVisible = false;
		// Clearing the full-screen flag lets the status bar show with the menu.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.requestFocus();
		showMenuAnim
				.setAnimationListener(new NoOpAnimationListener(this, (byte) 0));
		menuLayout.startAnimation(showMenuAnim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its code, first asks the service to refresh, and remote failures
		// are ignored.
		super.onActivityResult(requestCode, resultCode, data);				
		
		try {
			this.serviceBinder.refresh();
		} catch (RemoteException e) {
		}

		imageView.resetBackground();
		imageView.invalidate();
		// 设置有变化时重新加载
		if (lastSettingA != settingContent.getScreenMode()
				|| lastSettingB != settingContent.getPageMode()
		) {
			
			// Reload: lock input, remember the new modes, build a new ImageView, show the waiting
			// layout, drop pooled bitmaps, then rerun the page load. This path reads
			// currentBitmap, so it relies on onCreate having decoded the picture itself.
			inputLocked = true;
			lastSettingA = settingContent.getScreenMode();
			lastSettingB = settingContent.getPageMode();
			imageView = new ImageView(this, screenHeight);
			imageView.setHintHandler(hintHandler);

			setContentView(R.layout.waiting_layout);
			BitmapPool.getInstance().releaseAll();

			if ((currentBitmap.getPixel(0, 0) & 0xFF000000) == 0) {
				imageView.setImageIsTransparent(true);
			} else
				imageView.setImageIsTransparent(false);
			decodeInBackground();
		}

		Logger.debug("result" + lastResultTag);
	}

	final void hideMenu() {
		// Only a visible menu is hidden, and the window returns to full screen with it.
		if (menuLayout.getVisibility() == View.VISIBLE) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			menuLayout.setVisibility(View.INVISIBLE);
			menuLayout.startAnimation(hideMenuAnim);
		}
	}

	static void notifyService(VipImage image, String first, String second) {
		try {
			image.serviceBinder.setParams(first, second);
		} catch (RemoteException e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Any key pressed while unlocked is reported as handled. When locked, the method returns
		// false so the system handles it, including back.
		boolean handled = false;
		controlsVisible = false;

		if (!inputLocked) {
			
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				
				// With a jump panel showing and no drag in progress, the menu key closes both
				// panels instead of toggling the menu.
				if (!touchMoved && jumpShown) {
					hideJumpBottom();
					hideJumpTop();
				} else {
					if (menuLayout.getVisibility() == View.INVISIBLE) {
						showMenu();
					} else {
						hideMenu();
					}
				}
				
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				if (menuLayout.getVisibility() == View.VISIBLE) {
					hideMenu();
				} else {
					// finish runs before exitRequested is set, which still works because onPause
					// runs later and sees the flag.
					finish();
					exitRequested = true;
				}
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		boolean handled = true;
		// While a jump panel shows and no drag is active, any touch only closes both panels.
		if (!touchMoved && jumpShown) {
			hideJumpTop();
			hideJumpBottom();
		} else {
			
			if (inputLocked)
				handled = false;
			else if (e.getAction() == MotionEvent.ACTION_DOWN) {
				
				lastTouchY = e.getY();
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				
				// Moves are not consumed while a panel shows and a drag is active.
				if (jumpShown && touchMoved)
					handled = false;
				else {
					// A positive delta means the finger moved up, e.g. lastTouchY 500 then 480
					// gives 20, so the view scrolls 20 pixels forward.
					int v = (int) (lastTouchY - e.getY());
					if (Math.abs(v) > 3) {
						touchMoved = true;
					}
					if (imageView != null)
						imageView.scroll(v);
					lastTouchY = e.getY();
				}
			} else {
				
				if (touchMoved) {
					touchMoved = false;
				} else {
					int tap = (int) e.getY();

					// Tap zones for a screen height of 800: taps up to 266 page back by 800, taps
					// from 533 page forward, and taps strictly between them toggle the menu.
					if ((tap > screenHeight / 3)&& (tap < screenHeight * 2 / 3)) {
						// 显示或隐藏菜单
						if (menuLayout.getVisibility() == View.INVISIBLE) {
							showMenu();
						} else {
							hideMenu();
						}
					} else if (tap <= screenHeight / 3) {
						// 上一页
						imageView.scroll(-screenHeight);
					} else if (tap >= screenHeight * 2 / 3) {
						// 下一页
						imageView.scroll(screenHeight);
					}
				}
			}
		}

		return handled;
	}

	@Override
	public void onPause() {
		
		super.onPause();
		controlsVisible = false;
		// Bitmaps and the view are recycled only when leaving by back or setExitRequested, and
		// never when skipRecycle is set.
		if (!skipRecycle && exitRequested) {
			
			if (currentBitmap != null) {
				currentBitmap.recycle();
				currentBitmap = null;
			}
			imageView.clearBackground();
			imageView.recycle();
			imageView = null;
			System.gc();
		}
		skipRecycle = false;

		// The compressFile, RARBrowser and TextViewer sources write no history here.
		if (fromSource == null || 
				(!fromSource.equals("compressFile") &&
						!fromSource.equals("RARBrowser") &&
						!fromSource.equals("TextViewer"))) {
		
		if (fromSource != null && fromSource.equals("NDZ")) {
			
			// For NDZ, the history entry is keyed by the archive path. Any older entry is marked
			// deleted before the new bookmark is saved.
			FavoriteDatabase db = new FavoriteDatabase();
			db.openDatabase();
			try {
				db.markHistoryDeleted(ndzPath);
				HistoryItem item = new HistoryItem();
				item.setBookName(ndzPath);
				item.setMarkExcursion(0L);
				item.setContentSnap("");
				// Inside a zip or rar browser, progress comes from the position in filePaths.
				// Otherwise it is 0 while a next chapter exists and 100 on the last.
				if (compressFilePath != null && (compressFilePath.endsWith(".zip") || compressFilePath.endsWith(".rar"))) {
					// is zip browser
					if (filePosition < filePaths.size() - 1) {
						item.setPercent(0);
					} else {
						item.setPercent(100);
					}
				} else {
					if (fromSource.equals("NDZ") && nextFile != null) {
						item.setPercent(0);
					} else {
						item.setPercent(100);
					}
				}

				item.setLastReadTimer(System.currentTimeMillis());
				item.setSectOffset(0);
				item.setRowId(previousChapterIndex);
				item.setBookPath(bookId);
				item.setChapterPath(siteId);
				item.setReadCount(siteFlag);
				item.setChapterName(chapterName);
				db.saveBookmark(item);
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				db.close();
			}
		} else { // 保存历史记录及最近浏览
			FavoriteDatabase db = new FavoriteDatabase();
			db.openDatabase();
			try {
				String from = getIntent().getExtras().getString("from");

				// Online or chapter-list reads that have a book id also mark that book's history
				// deleted.
				if ((isOnlineMode()|| (from != null && from.equals("chapteractivity")))
						&& (bookId != null) && (!bookId.equals(""))) {
					
					db.markHistoryDeleted(filePath);
					db.markBookHistoryDeleted(bookId);
				} else {
						db.markHistoryDeleted(filePath);
				}
				if (siteFlag == 1) {
					// 删除此站点以下所有章节的记录
					db.deleteChapterRecords(filePath);
				}

				HistoryItem item = new HistoryItem();
				item.setBookName(filePath);
				item.setMarkExcursion(-1L);
				item.setContentSnap("");
				item.setPercent(100);
				item.setLastReadTimer(System.currentTimeMillis());
				item.setSectOffset(0);
				item.setRowId(previousChapterIndex);
				item.setBookPath(bookId);
				item.setChapterPath(siteId);
				item.setReadCount(siteFlag);
				
				// Rewrite example: "name( url )" becomes "name('" + url + "')", with the URL
				// trimmed and passed through stripSessionParams. A '(' at index 0, or no '(' at
				// all, strips the whole string instead. A ')' that is not after the '(' leaves it
				// unchanged.
				String primevalUrl = getIntent().getStringExtra("key_primeval_url");
				
				if (primevalUrl != null && !primevalUrl.equals("")) {
					int leftBk = primevalUrl.indexOf('(');
					if (leftBk > 0) {
						int rightBk = primevalUrl.lastIndexOf(')');
						if (rightBk > leftBk) {
							StringBuilder tmp = new StringBuilder();
							
							tmp.append(primevalUrl.substring(0, leftBk).trim());
							tmp.append('(');
							primevalUrl = primevalUrl.substring(leftBk + 1, rightBk).trim();
							primevalUrl = UrlUtils.stripSessionParams(primevalUrl);
							tmp.append('\'');
							tmp.append(primevalUrl);
						    tmp.append('\'');
							tmp.append(')');
							primevalUrl = tmp.toString();
							tmp = null;
						}
					} else
						primevalUrl = UrlUtils.stripSessionParams(primevalUrl);
				} else
					primevalUrl = "";
				
				item.setCoverPath(primevalUrl);
				
				// Page index by action token, with the first match in this order winning:
				// readonline 0, readcomic 1, readbook 2, readmag 3, and anything else -1.
				if (primevalUrl == null || primevalUrl.equals(""))
					item.setPageIndex(-1);
				else {
					if (primevalUrl.contains("ndaction:readonline")) {
						item.setPageIndex(0);
						
					} else if (primevalUrl.contains("ndaction:readcomic")) {						
						item.setPageIndex(1);
						
					} else if (primevalUrl.contains("ndaction:readbook")) {
						item.setPageIndex(2);
						
					} else if (primevalUrl.contains("ndaction:readmag")) {
						item.setPageIndex(3);						
					} else
						item.setPageIndex(-1);
				}
				item.setState(1);
				// The stored chapter name is the file name after the last '/'.
				item.setChapterName(filePath.substring(filePath.lastIndexOf('/') + 1));
				db.saveBookmark(item);
				if (((from != null && from.equals("online")) || getIntent().getExtras().getBoolean("ro", false))
						&& siteFlag == 1) {
					db.saveChapterRecord(item);
				}
			} catch (Exception e) {
				Logger.error(e.getMessage());
			} finally {
				db.close();
			}
		}
		}
		// Unbind the service
		unbindService(serviceConnection);
	}

	/**
	 * Reads the raw "from" extra, not fromSource, so the rewrite to "directory" in onCreate does
	 * not change this result.
	 */
	final boolean isOnlineMode() {
		String from = this.getIntent().getExtras().getString("from");

		boolean isOnlineMode = (from != null && from.equals("online"))
		|| this.intentExtras.getBoolean("ro", false);
		return isOnlineMode;
	}

	static void gotoPreviousChapterOnline(VipImage image) {
		image.gotoPreviousChapter(true);
	}

	static void gotoPreviousChapterOffline(VipImage image) {
		image.gotoPreviousChapter(false);
	}
	
	// Show a progress dialog and start the loading thread.
	final void gotoPreviousChapter(boolean isOnlineMode) {
		// At chapter 0, the decrement to -1 is undone and a message shown. previousChapterIndex is
		// then 0 and no load starts.
		previousChapterIndex = chapterIndex;
		chapterIndex--;
		if (chapterIndex < 0) {
			chapterIndex++;
			Toast.makeText(this, getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
		} else {
			showWaiting(0);
			new VipImageLoadThread(this, isOnlineMode).start();
		}
	}

	static void gotoNextChapterOnline(VipImage image) {
		image.gotoNextChapter(true);
	}

	static void gotoNextChapterOffline(VipImage image) {
		image.gotoNextChapter(false);
	}

	//Load the next chapter
	final void gotoNextChapter(boolean isOnlineMode) {
		// The index moves forward and the loader thread starts behind the waiting dialog.
		previousChapterIndex = chapterIndex;
		chapterIndex++;
		showWaiting(0);
		new VipImagePrevLoadThread(this, isOnlineMode).start();
	}

	/**
	 * Runs ChapterIndexCallback for the given index through NetworkHelper.
	 */
	static void requestChapter(VipImage image, int index) {
		NetworkHelper.execute(image, new ChapterIndexCallback(image, index));
	}

	//Load the book information.
	final void loadBookInfo() {
				
		// The "info" file sits in the same folder as the image, e.g. "/books/x/3.gif" reads
		// "/books/x/info". A loader for a different book is rebuilt the same way, and each new
		// loader starts at chapterIndex.
		chapter = ChapterLoader2.cancel();
		if (chapter == null) {
			Book book = Book.readFromFile(new File(filePath.substring(0, filePath.lastIndexOf('/') + 1) + "info"));
			chapter = ChapterLoader2.create(bookId, book.getLocalPath(), siteId,
					book.getName());
			chapter.setCurrentIndex(chapterIndex);

			book = null;
			System.gc();
		}
		if (!chapter.getBookId().equals(bookId)) {
			Book book = Book.readFromFile(new File(filePath.substring(0, filePath.lastIndexOf('/') + 1) + "info"));
			chapter = ChapterLoader2.create(bookId, book.getLocalPath(), siteId,
					book.getName());
			chapter.setCurrentIndex(chapterIndex);

			book = null;
			System.gc();
		}
	}

	// 在线阅读时加载当前章节，并刷新章节标题列表
	static DownloadResult loadChapter(VipImage image, boolean flag) {
		// Returns null unless the launch is online and siteFlag is 1. The titles are replaced only
		// when the loader returns a non-empty chapter array, and otherwise keep their previous
		// contents.
		int index = 0;
		DownloadResult content = null;
		if (image.chapterTitles == null) {
			image.chapterTitles = new ArrayList<>();
		}
		if (image.isOnlineMode() && image.siteFlag == 1) {
			image.loadBookInfo();
			content = image.chapter.loadPage(image, image.chapterIndex, true, flag, true, false, image.readingSession);
			if (image.chapter != null) {
				ChapterInfo[] items = image.chapter.getChapters();
				if (items != null && items.length > 0) {
					image.chapterTitles.clear();
					int length = items.length;
					for (; index < length; index++) {
						ChapterInfo item = items[index];
						image.chapterTitles.add(item.getChapterTitle());
					}
					return content;
				}
			}
		}
		return content;
	}

	int screenWidth, screenHeight;

	// 回收bitmap
	@Override
	protected void onDestroy() {
		// The TextViewer source has its pool released in finish instead, so it is skipped here.
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (fromSource == null || !fromSource.equals("TextViewer")) {
			BitmapPool.getInstance().releaseAll();			
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * The loader is built first when missing because the chapter URL and book key come from it.
	 * The chapter list opens as a TextViewer source and this reader closes.
	 */
	static void openChapterList(VipImage image) {
		Intent intent = new Intent(image, ROChapterActivity.class);
		if (image.chapter == null) {
			image.loadBookInfo();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("chapterIndex", image.chapterIndex);
		bundle.putString("siteid", image.siteId);
		bundle.putString("bookid", image.bookId);
		bundle.putString("chaptersurl", image.chapter.getUrl());
		bundle.putString("bookname", image.chapter.getBookKey());
		bundle.putInt("siteFlag", 1);
		bundle.putString("from", "TextViewer");
		bundle.putString("key_primeval_url", image.getIntent().getStringExtra("key_primeval_url"));
		intent.putExtras(bundle);
		image.startActivity(intent);
		image.finish();
	}

	View topJumpView = null, bottomJumpView = null;
	
	/**
	 * True while either jump panel is shown. It makes the next key or touch close the panels.
	 */
	boolean jumpShown = false;

	// Show the top notification.
	static void showJumpTop(VipImage image) {
		// Panel buttons get their listeners only while the panel is shown, and hideJumpTop removes
		// them. Any exception is logged, not thrown.
		try {
			if (image.menuLayout.getVisibility() == View.VISIBLE) {
				image.hideMenu();
			}
			if (image.topJumpView.getVisibility() != View.VISIBLE) {
				image.jumpShown = true;
				((TextView) image.topJumpView.findViewById(R.id.jumplabel_head)).setTextSize(20.0F);
				((TextView) image.topJumpView.findViewById(R.id.jumplabel_head))
						.setText(image.resources.getString(R.string.pre_article));
				image.topJumpView.setVisibility(View.VISIBLE);
				Animation topShow = AnimationUtils.loadAnimation(image, R.anim.show_jump_top_anim);
				Animation imageDown = AnimationUtils.loadAnimation(image,
						R.anim.show_jump_top_text_anim);
				imageDown.setFillAfter(true);
				image.imageView.startAnimation(imageDown);
				image.topJumpView.startAnimation(topShow);
				image.topJumpView.findViewById(R.id.jumpother_head).setOnClickListener(image.jumpOtherListener);
				image.topJumpView.findViewById(R.id.jumpi_head).setOnClickListener(image.jumpIndexListener);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	// Hide the top notification.
	final void hideJumpTop() {
		// The panel is set to GONE before its hide animation starts. fillAfter keeps the image at
		// the animation's end position.
		if (topJumpView.getVisibility() == View.VISIBLE) {

			jumpShown = false;

			Animation topHide = AnimationUtils.loadAnimation(this,
					R.anim.hide_jump_top_anim);
			Animation imageDown = AnimationUtils.loadAnimation(this,
					R.anim.hide_jump_top_text_anim);
			imageDown.setFillAfter(true);
			topJumpView.setVisibility(View.GONE);
			topJumpView.startAnimation(topHide);
			imageView.startAnimation(imageDown);
			findViewById(R.id.jumpother_head).setOnClickListener(null);
			findViewById(R.id.jumpi_head).setOnClickListener(null);
		}
	}

	// Show the bottom notification.
	static void showJumpBottom(VipImage image) {
		try {
			image.controlsVisible = false;
			if (image.menuLayout.getVisibility() == View.VISIBLE) {
				image.hideMenu();
			}
			if (image.bottomJumpView.getVisibility() != View.VISIBLE) {
				image.jumpShown = true;
				((TextView) image.bottomJumpView.findViewById(R.id.jumplabel_end)).setTextSize(20.0F);
				((TextView) image.bottomJumpView.findViewById(R.id.jumplabel_end))
						.setText(image.resources.getString(R.string.next_article));
				image.bottomJumpView.setVisibility(View.VISIBLE);
				Animation bottomShow = AnimationUtils.loadAnimation(image,
						R.anim.show_jump_bottom_anim);
				Animation imageUp = AnimationUtils.loadAnimation(image,
						R.anim.show_jump_bottom_text_anim);
				imageUp.setFillAfter(true);
				image.imageView.startAnimation(imageUp);
				image.bottomJumpView.startAnimation(bottomShow);
				image.bottomJumpView.findViewById(R.id.jumpother_end).setOnClickListener(image.jumpOtherListener);
				image.bottomJumpView.findViewById(R.id.jumpi_end).setOnClickListener(image.jumpIndexListener);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	// Hide the bottom notification.
	final void hideJumpBottom() {
		// Mirrors hideJumpTop for the bottom panel and detaches its two button listeners.
		if (bottomJumpView.getVisibility() == View.VISIBLE) {
			jumpShown = false;

			Animation bottomHide = AnimationUtils.loadAnimation(this,
					R.anim.hide_jump_bottom_anim);
			Animation imageUp = AnimationUtils
					.loadAnimation(this, R.anim.hide_jump_bottom_text_anim);
			imageUp.setFillAfter(true);
			bottomJumpView.setVisibility(View.GONE);
			bottomJumpView.startAnimation(bottomHide);
			imageView.startAnimation(imageUp);
			bottomJumpView.findViewById(R.id.jumpother_end).setOnClickListener(null);
			bottomJumpView.findViewById(R.id.jumpi_end).setOnClickListener(null);
		}
	}
	
	View.OnClickListener jumpOtherListener = new CloseClickListener(this);

	View.OnClickListener jumpIndexListener = new JumpClickListener(this);

	@Override
	public void finish() {
		// The TextViewer source releases pooled bitmaps here because onDestroy skips that step for
		// it.
		if (fromSource != null && fromSource.equals("TextViewer")) {
			BitmapPool.getInstance().releaseAll();	
		}
		super.finish();
	}

}
