/*
 * Displays a comic or image book one page at a time, reading pages from an NDB book, a UMD
 * document or a CBR/CBZ archive, with the format chosen in openFile by the file's extension. Three
 * image views hold the current, previous and next page. dispatchTouchEvent drags, pinch-zooms and
 * swipes them through the shared imageMatrix, and centerImage clamps that matrix and records the
 * edge and zoom state the gesture code reads next. loadPage and loadPageInto put a page's drawable
 * into mCurrentDrawable and either show it at once or post a PageState to mRenderHandler, while
 * displayPage and showTargetImage turn that drawable and state into a centered, shown page.
 * Orientation is handled through a tilt sensor listener and a lock panel that timers hide, and
 * finish writes the reading position to the ezine and favorite databases.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.bookread.ndb.view.AdView;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.browser.sort.PinyinNameComparator;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.ViewSlideCallback;
import com.nd.android.pandareader.common.ViewSlideController;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.parser.book.BookDocument;
import com.nd.android.pandareaderlib.parser.book.ChapterList;
import com.nd.android.pandareaderlib.parser.ndb.ImageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageLayer;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class ComicActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Shared by every instance because it is static. It is set true on a configuration change
	 * while the orientation setting is 2, and while it is true each later change shows the lock
	 * panel for 3 seconds.
	 */
	public static boolean autoLandscape = false;

	public static boolean useSensor = true;

	/**
	 * One static listener for all instances. It is registered with the accelerometer in onResume
	 * and on lock, and unregistered in onPause and on unlock.
	 */
	static SensorEventListener sensorListener = new TiltSensorListener();

	/**
	 * Its handler is set to mOrientationHandler while the sensor listener is registered, and set
	 * back to null whenever the listener is removed.
	 */
	static SensorHolder sensorHolder = new SensorHolder();

	private ViewGroup mRootLayout;
	private ViewGroup mTitleLayout;

	/**
	 * Zero-based index of the page on screen. displayPage treats an index below 0 or at or past
	 * mPageCount as outside the book.
	 */
	int mCurrentPage;
	int mPageCount;
	private String mFilePath;
	private String mBookTitle;
	private String[] mChapterTitles;

	/**
	 * Lowercased extension including the dot, for example ".cbz". It stays empty when the path has
	 * no dot, and then no format branch in openFile, loadPage or loadPageInto matches.
	 */
	protected String mFileExtension = "";

	/**
	 * First page index of each chapter. getCurrentChapterIndex relies on these ascending, because
	 * its scan stops at the first offset above the current page.
	 */
	int[] mChapterOffsets;

	/**
	 * 300 ms horizontal slides measured in widths of the animated view. Only the two outgoing ones
	 * get listeners, in onCreate.
	 */
	Animation slideInFromLeft;
	Animation slideOutToLeft;
	Animation slideInFromRight;
	Animation slideOutToRight;

	private BookMeta mBookMeta;

	/**
	 * The three fields name roles, not fixed views. A short swipe swaps which view each field
	 * points to.
	 */
	ImageView mCenterImage;
	ImageView mLeftImage;
	ImageView mRightImage;
	/**
	 * The view last passed to loadPageInto, filled later by showTargetImage.
	 */
	ImageView mTargetImage;

	/**
	 * Drawable of the most recently loaded page, consumed by displayPage, showTargetImage and
	 * loadPageInto.
	 */
	Drawable mCurrentDrawable;

	/**
	 * Held weakly so the toast can be collected once it is gone. displayPage reuses it while it
	 * still exists.
	 */
	WeakReference<Toast> mToastRef;

	NdbBook mNdbBook;
	BookDocument mUmdBook;

	/**
	 * Written by centerImage. They are true when the image's left or right border is on screen,
	 * which lets a swipe at that edge turn the page instead of panning.
	 */
	private boolean mAtLeftEdge = false;
	private boolean mAtRightEdge = false;
	/**
	 * Set on ACTION_DOWN when either edge flag is true, and consumed on the following ACTION_UP.
	 */
	private boolean mEdgeTapPending = false;

	/**
	 * centerImage sets it to -3, -1, 1 or 3. It is 0 at start and after an ad is shown. Pinching
	 * stops at ±3, and dragging pans only while it is above 0.
	 */
	int mZoomState;

	/**
	 * Ratio of displayed width to intrinsic width, refreshed by centerImage and rotateView.
	 */
	float mScaleToFit = 1.0f;

	/**
	 * 0 pins portrait, 1 pins landscape and 2 follows the device, matching the mapping onPause
	 * applies.
	 */
	private int mScreenMode = 0;

	View mLockPanel = null;
	private ImageButton mLockOrientationButton = null;
	private ImageButton mUnlockOrientationButton = null;

	private SensorManager mSensorManager = null;
	private Sensor mOrientationSensor = null;

	View mJumpbarLayout = null;
	private SeekBar mSeekBar = null;
	TextView mJumpLabel = null;

	private View mRotateLayout = null;
	private View mRotateLeft = null;
	private View mRotateRight = null;

	/**
	 * Rotation in degrees applied to each newly loaded drawable. rotateImages keeps it between
	 * -270 and 270 by resetting it to 0 at every multiple of 360.
	 */
	int mRotateDegress;
	/**
	 * Set only by menu action 7. It is null whenever the rotation returns to 0.
	 */
	private Matrix mRotateMatrix;

	AdView mAdView;

	/**
	 * Used only for CBR/CBZ. Each entry's pageIndex is the entry's position in the archive's name
	 * list, not its position after sorting.
	 */
	CompressFile mCompressFile = null;
	ArrayList<ComicViewState> mEntries;

	/**
	 * True when getScaleFactor says the last archive page must be enlarged by more than 1.0001 to
	 * fill the screen.
	 */
	boolean mAdjustBitmap = false;

	/**
	 * Slides the title layout in and out. It stays null if creating it failed in onCreate, and
	 * every use checks for that.
	 */
	private ViewSlideController mBrightnessHelper;

	Handler mOrientationHandler = new LandscapeHandler(this);

	/**
	 * Only one timer is live at a time. Each user cancels the old one before scheduling a new 3000
	 * ms task.
	 */
	Timer lockScreenTimer = null;

	Handler mTimerHandler = new LockTimerHandler(this);

	/**
	 * Receives PageState messages from loadPage and loadPageInto under the caller's event code,
	 * and the empty messages 1662 and 1862 from goPrevPage and goNextPage.
	 */
	Handler mRenderHandler = new PageAnimationHandler(this);

	Runnable mImageAdjustRunnable = new HideIndicatorRunnable(this);

	private SeekBar.OnSeekBarChangeListener onJumpSeekbarChanged = new ProgressSeekListener(this);

	// 0: no touch, 1: single touch on the image, 2: pinch zoom
	private int mMode = 0;
	/**
	 * Finger position at ACTION_DOWN. All drag offsets in ACTION_MOVE and ACTION_UP are measured
	 * from it.
	 */
	PointF mTouchDown = new PointF();
	/**
	 * Midpoint of the two fingers when the pinch began. It stays the fixed pivot for the whole
	 * pinch.
	 */
	PointF mPinchCenter = new PointF();

	/**
	 * Pointer distance at the last applied scale step. Each move scales by newDist / mPinchDist
	 * and then stores newDist, so the steps multiply up to the total pinch.
	 */
	private float mPinchDist;

	/**
	 * Offset of the previous move event. A pan applies only the change since then, not the whole
	 * offset from mTouchDown.
	 */
	private float mLastDX = 0f, mLastDY = 0f;

	/**
	 * Size of the shown drawable after rotation, used to build PageState tags.
	 */
	int mImageHeight = 0;
	int mImageWidth = 0;

	/**
	 * True once a neighbouring page has been loaded and is being dragged in. ACTION_UP then turns
	 * the page or snaps back instead of treating the touch as a tap.
	 */
	private boolean swipingPage = false;

	/**
	 * mDragging becomes true after 20 px of movement. mZooming becomes true when a pinch starts
	 * and stays true until the next ACTION_DOWN.
	 */
	private boolean mDragging = false;
	private boolean mZooming = false;

	/**
	 * Shared by all three views. It is copied from the center view on touch down and pushed to the
	 * neighbours after a pinch, so every page shows the same zoom.
	 */
	protected Matrix imageMatrix = new Matrix();

	/**
	 * Attached to slideOutToRight, the animation used when moving to an earlier page.
	 */
	Animation.AnimationListener slideInListener = new ForwardAnimationListener(this);

	/**
	 * Attached to slideOutToLeft, the animation used when moving to a later page.
	 */
	Animation.AnimationListener slideOutListener = new BackwardAnimationListener(this);

	private ViewSlideCallback mScreenChangeListener = new ScreenChangeCallback(this);

	@SuppressWarnings("deprecation")
	@Override
	public ViewerCategory getActivityType()
	{
		return ViewerCategory.comic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature must be requested before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.main_comic, null);
		setContentView(mRootLayout);

		mTitleLayout = (ViewGroup) findViewById(R.id.main_comic_titleLayout);
		mCenterImage = (ImageView) findViewById(R.id.imageView);
		mLeftImage = (ImageView) findViewById(R.id.imageViewLeft);
		mRightImage = (ImageView) findViewById(R.id.imageViewRight);

		mAdView = (AdView) findViewById(R.id.adView);

		findViewById(R.id.main_comic_topbar_back).setOnClickListener(this);
		findViewById(R.id.main_comic_content).setOnClickListener(this);

		mLockPanel = findViewById(R.id.comic_lockorientation_panel);
		mLockOrientationButton = (ImageButton) findViewById(R.id.comic_button_lockorientation);
		mLockOrientationButton.setOnClickListener(this);
		findViewById(R.id.comic_text_lockorientation).setOnClickListener(this);
		mUnlockOrientationButton = (ImageButton) findViewById(R.id.comic_button_unlockorientation);
		mUnlockOrientationButton.setOnClickListener(this);
		findViewById(R.id.comic_text_unlockorientation).setOnClickListener(this);

		mJumpbarLayout = findViewById(R.id.jumpbarlayout);
		mSeekBar = (SeekBar) findViewById(R.id.jump_seekbar);
		mJumpLabel = (TextView) findViewById(R.id.jump_label);

		findViewById(R.id.jump_next).setOnClickListener(this);
		findViewById(R.id.jump_previous).setOnClickListener(this);
		findViewById(R.id.jump_previous).setOnClickListener(this);

		mSeekBar.setOnSeekBarChangeListener(onJumpSeekbarChanged);
		SpanUtils.bindSeekBarTouch(mSeekBar);

		mRotateLayout = findViewById(R.id.rotatelayout);
		mRotateLeft = findViewById(R.id.rotate_left);
		mRotateRight = findViewById(R.id.rotate_right);
		mRotateLeft.setOnClickListener(this);
		mRotateRight.setOnClickListener(this);

		// The values run from -1.0 to 0 of the view's own width, so the view starts one full width
		// to the left. With fill disabled the view drops back to its layout position after the 300
		// ms.
		slideInFromLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		slideInFromLeft.setDuration(300);
		slideInFromLeft.setFillEnabled(false);
		slideOutToLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		slideOutToLeft.setDuration(300);
		slideOutToLeft.setFillEnabled(false);

		slideOutToRight = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		slideOutToRight.setDuration(300);
		slideOutToRight.setFillEnabled(false);
		slideInFromRight = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		slideInFromRight.setDuration(300);
		slideInFromRight.setFillEnabled(false);

		// Only outgoing animations report their end, so the close of a page slide is detected
		// through the view leaving the center.
		slideOutToRight.setAnimationListener(slideInListener);
		slideOutToLeft.setAnimationListener(slideOutListener);

		mZoomState = 0;

		// openFile may call finish and return early, and when it succeeds it starts the first page
		// load through showWaiting.
		openFile();

		settingContent = ReaderSettings.getInstance();
		mScreenMode = settingContent.getScreenOrientation();
		setScreen(mScreenMode);

		// A failure here is only logged and leaves mBrightnessHelper null, which showControls and
		// hideControls allow for.
		try
		{
			mBrightnessHelper = ViewSlideController.create(this);
			mBrightnessHelper.setCallback(mScreenChangeListener);
			mBrightnessHelper.setViews(new View[] {mTitleLayout});
		}
		catch (final Throwable e)
		{
			Logger.error(e);
		}

		Intent intent = getIntent();
		boolean showContents = intent.getBooleanExtra("showdir", false);
		if (showContents)
		{
			// When the caller passes the showdir extra, this runnable is posted 300 ms after
			// creation, once layout and the first load have been started.
			new Handler().postDelayed(new ComicRefreshRunnable(this), 300);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (mBrightnessHelper != null)
		{
			ViewSlideController helper = mBrightnessHelper;
		}

		// Drops the view's and the activity's references to the current page drawable.
		if (mTargetImage != null)
		{
			mTargetImage.setImageDrawable(null);
			mTargetImage = null;
		}

		mCurrentDrawable = null;

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Shows the lock button when the setting is automatic (2) and the unlock button otherwise.
		// In both cases a fresh 3-second timer is started.
		if (autoLandscape)
		{
			if (settingContent.getScreenOrientation() == 2)
			{
				//横竖屏自动切换
				showLockPanel(true);
			}
			else
			{
				showLockPanel(false);
			}

			if (lockScreenTimer != null)
			{
				lockScreenTimer.cancel();
			}
			lockScreenTimer = new Timer();
			lockScreenTimer.schedule(new LockTimerTask(this), 3000);
		}

		// The first change with the setting at 2 only arms autoLandscape, so the panel appears
		// from the next change on.
		if (settingContent.getScreenOrientation() == 2)
		{
			autoLandscape = true;
		}

		// The screen size changed, so the page is clamped and centered again against the new
		// dimensions.
		centerImage(mCenterImage);
	}

	/**
	 * change true shows the lock button and its label and hides the unlock pair. false does the
	 * reverse. The labels are clickable like the buttons.
	 */
	final void showLockPanel(boolean change)
	{
		Logger.debug("showLockPanel");
		mLockPanel.setVisibility(View.VISIBLE);
		mLockPanel.requestFocus();

		if (change)
		{
			mLockOrientationButton.setVisibility(View.VISIBLE);
			findViewById(R.id.comic_text_lockorientation).setVisibility(View.VISIBLE);
			mLockOrientationButton.setEnabled(true);

			mUnlockOrientationButton.setVisibility(View.GONE);
			findViewById(R.id.comic_text_unlockorientation).setVisibility(View.GONE);
		}
		else
		{
			mUnlockOrientationButton.setVisibility(View.VISIBLE);
			findViewById(R.id.comic_text_unlockorientation).setVisibility(View.VISIBLE);
			mUnlockOrientationButton.setEnabled(true);

			mLockOrientationButton.setVisibility(View.GONE);
			findViewById(R.id.comic_text_lockorientation).setVisibility(View.GONE);
		}
	}

	final void hideLockPanel()
	{
		if (mLockPanel != null)
		{
			// Cancelling keeps a pending timer task from acting on the panel after it is hidden.
			if (lockScreenTimer != null)
			{
				lockScreenTimer.cancel();
			}
			mLockPanel.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause()
	{
		hideWaiting();

		// Stops tilt updates and clears the static holder's handler so no orientation message
		// reaches a paused activity.
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(sensorListener, mOrientationSensor);
			mSensorManager = null;
			mOrientationSensor = null;
		}
		sensorHolder.handler = null;
		super.onPause();

		// In automatic mode the current orientation is pinned while paused. onResume switches back
		// to mode 2 when the setting is still automatic.
		if (mScreenMode == 2)
		{
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mScreenMode = 0;
			}
			else if (orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mScreenMode = 1;
			}
		}
	}

	/**
	 * Returns true for actions 1, 2, 5, 6, 7 and 8 and false for any other id, so
	 * onMenuItemSelected reports unknown items as not handled.
	 */
	private boolean handleAction(int menuOption)
	{
		switch (menuOption)
		{
		// previous page
		case 1:
		{
			// Page turns are ignored while a waiting dialog is up, so a second load cannot start
			// before the first one ends.
			if (!isWaiting())
			{
				if (mCurrentPage == 0)
				{
					ToastHelper.showShort(R.string.first_page);
					break;
				}

				// When the ad after the last page is showing, going back only hides the ad and
				// re-centers the last page, without loading anything.
				if (mCurrentPage >= mPageCount - 1 && mAdView.getVisibility() == View.VISIBLE)
				{
					mAdView.setVisibility(View.GONE);
					mAdView.clearContent();

					hideControls();
					centerImage(mCenterImage);
					break;
				}

				showWaiting(new PreviousPageRunnable(this));
			}
			break;
		}

		// next page
		case 2:
		{
			if (!isWaiting())
			{
				// A visible ad means the reader is already past the last page.
				if (mAdView.getVisibility() == View.VISIBLE)
				{
					ToastHelper.showShort(R.string.last_page);
					break;
				}

				if (mCurrentPage >= mPageCount - 1)
				{
					// Past the last page a cached ad is shown if there is one. mAtLeftEdge is set
					// so a later edge swipe in the previous direction reaches action 1, which
					// closes the ad.
					if (mAdView.hasCachedAd())
					{
						mAdView.loadRandomAd();

						hideControls();

						mAtLeftEdge = true;
						mZoomState = 0;
						break;
					}
					ToastHelper.showShort(R.string.last_page);
					break;
				}

				showWaiting(new NextPageRunnable(this));
			}
			break;
		}

		case 5:
			break;

		// contents
		case 6:
			{
				int chapterIndex = getCurrentChapterIndex();
				// A page before the first chapter offset gives -1, which becomes 0 so the dialog
				// preselects the first chapter.
				if (chapterIndex == -1)
					chapterIndex++;
				SeekPageCallback listener = new SeekPageCallback(this);
				DialogUtils.showChoiceDialog(this, mChapterTitles, chapterIndex,
					listener);
				break;
			}

		// rotate
		case 7:
			{
				// Steps of 90 degrees wrap to 0 after a full turn, for example 270 + 90 gives 360,
				// so the angle resets and the matrix is dropped.
				mRotateDegress += 90;
				if (mRotateDegress % 360 == 0)
				{
					mRotateDegress = 0;
					mRotateMatrix = null;
				}
				else
				{
					mRotateMatrix = new Matrix();
					mRotateMatrix.postRotate(mRotateDegress);
				}
				Logger.debug(mRotateDegress);
				// Each of the three views' current drawable is turned a further 90 degrees on top
				// of the stored angle.
				mCenterImage
					.setImageDrawable(ImageUtils.rotateDrawable90(mCenterImage
						.getDrawable()));
				mLeftImage.setImageDrawable(ImageUtils
					.rotateDrawable90(mLeftImage.getDrawable()));
				mRightImage.setImageDrawable(ImageUtils
					.rotateDrawable90(mRightImage.getDrawable()));

				break;
			}

		// add bookmark
		case 8:
			{
				// Fraction of the book before the current page, for example page 5 of 20 gives
				// 0.25.
				float percent = 1.0f * mCurrentPage / mPageCount;
				showAddBookmarkView(mFilePath, getCurrentChapterTitle(), 0L, percent, mCurrentPage);

			}
			break;
		default:
		{
			return false;
		}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
		Intent intent)
	{
		switch (requestCode)
		{
			case 1000: // 书签相关
			{
				// Only request 1000 with result 1101 adds a bookmark. A null or blank summary
				// returns here without calling super.
				if (1101 == resultCode)
				{
					try
					{
						String bookmark = intent.getStringExtra("summary");

						if (bookmark != null)
						{
							bookmark = bookmark.trim();
							if (bookmark.length() != 0)
							{
								float percent = 1.0f * mCurrentPage / mPageCount;
								addBookmark(mFilePath,
									bookmark, 0L, percent, mCurrentPage);
								break;
							}
						}
						return;
					}
					catch (Throwable e)
					{
						// After an exception the switch ends and super still receives the result.
						Logger.error(e);
					}
				}
			}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			default:
				// Menu item ids go straight to handleAction, so they must equal its action
				// numbers.
				return handleAction(item.getItemId());
		}
	}

	final void showTargetImage(PageState state)
	{
		// The drawable is rotated by the stored angle, and the size after rotation is recorded in
		// both the fields and the state so centerImage measures the right box.
		if (mCurrentDrawable != null)
		{
			BitmapDrawable drawable = (BitmapDrawable) getRotatedDrawable(
				mCurrentDrawable,
				mRotateDegress);

			mImageWidth = drawable.getIntrinsicWidth();
			mImageHeight = drawable.getIntrinsicHeight();

			state.width = mImageWidth;
			state.height = mImageHeight;
			mTargetImage.setImageDrawable(drawable);
			// Key -1000 carries the PageState. The swipe code compares its pageIndex to decide
			// whether a neighbour view can be reused.
			mTargetImage.setTag(-1000, state);
			mTargetImage.setImageMatrix(imageMatrix);
			centerImage(mTargetImage);
			return;
		}
		// On a failed load the view is emptied and untagged, so the next swipe reloads it.
		mTargetImage.setImageDrawable(null);
		mTargetImage.setTag(-1000, null);
	}

	final void displayPage(PageState state)
	{
		if (state == null)
		{
			return;
		}

		// A recycled bitmap counts as a failed load and goes to the toast branch.
		if (mCurrentDrawable != null && !BitmapUtils.isDrawableRecycled(mCurrentDrawable))
		{
			if (mAdView != null)
			{
				mAdView.setVisibility(View.GONE);
				mAdView.clearContent();
			}

			BitmapDrawable drawable = (BitmapDrawable) getRotatedDrawable(
				mCurrentDrawable,
				mRotateDegress);

			mImageWidth = drawable.getIntrinsicWidth();
			mImageHeight = drawable.getIntrinsicHeight();

			state.width = mImageWidth;
			state.height = mImageHeight;

			// The direction comes from comparing indexes. For example, with current page 4, state
			// 3 slides the left view in from the left, state 5 slides the right view in from the
			// right, and 4 replaces the center without animation.
			if (mCurrentPage > state.pageIndex)
			{
				mLeftImage.setImageDrawable(drawable);
				mLeftImage.setImageMatrix(imageMatrix);
				mLeftImage.setTag(-1000, state);
				centerImage(mLeftImage);
				mLeftImage.startAnimation(slideInFromLeft);
				mCenterImage.startAnimation(slideOutToRight);
			}
			else if (mCurrentPage < state.pageIndex)
			{
				mRightImage.setImageDrawable(drawable);
				mRightImage.setImageMatrix(imageMatrix);
				mRightImage.setTag(-1000, state);
				centerImage(mRightImage);
				mRightImage.startAnimation(slideInFromRight);
				mCenterImage.startAnimation(slideOutToLeft);
			}
			else
			{
				mCenterImage.setImageDrawable(drawable);
				mCenterImage.setTag(-1000, state);
				centerImage(mCenterImage);
			}

			hideControls();
			// Updated only after the animations start, because the comparisons above need the old
			// page number.
			mCurrentPage = state.pageIndex;
			updateTitle();
		}
		else
		{
			// reuse the last toast while it is still alive
			Toast toast = mToastRef == null ? null : mToastRef.get();
			if (toast == null)
			{
				toast = Toast.makeText(getBaseContext(), null, Toast.LENGTH_SHORT);
			}
			// The weak reference is replaced only when a new toast had to be made.
			if (mToastRef == null || toast != mToastRef.get())
			{
				mToastRef = new WeakReference<Toast>(toast);
			}

			// The message follows the requested index: below 0 is the first page, at or past
			// mPageCount is the last page, and anything else is a decode failure.
			if (state.pageIndex < 0)
			{
				toast.setText(R.string.first_page);
			}
			else if (state.pageIndex >= mPageCount)
			{
				toast.setText(R.string.last_page);
			}
			else
			{
				toast.setText(R.string.load_image_fail);
			}
			toast.show();
		}
	}

	public Animation getScaleAnimation(double from, double to)
	{
		// Scales both axes from and to the same values around the root layout's center. Fill-after
		// keeps the final scale on screen after the 300 ms.
		ScaleAnimation animation = new ScaleAnimation((float) from, (float) to, (float) from, (float) to,
			mRootLayout.getWidth() / 2, mRootLayout.getHeight() / 2);
		animation.setFillAfter(true);
		animation.setDuration(300);
		return animation;
	}

	private void loadProgress()
	{
		FavoriteDatabase mFavoriteDatabase = new FavoriteDatabase();
		mFavoriteDatabase.openDatabase();

		// A saved history entry for this path overrides whatever mCurrentPage held before.
		if (!mFavoriteDatabase.isHistoryMissing(mFilePath))
		{
			mCurrentPage = mFavoriteDatabase.getSectOffset(mFilePath);
		}

		mFavoriteDatabase.close();
	}

	private void openFile()
	{
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// The path comes from the intent's data URI. Without one the activity closes at once.
		mFilePath = uri == null ? null : uri.getPath();
		if (mFilePath == null)
		{
			ToastHelper.showShort("invalid parameters");
			finish();
			return;
		}

		// The whole path is lowercased before the substring, for example "/sdcard/a.CBZ" gives
		// ".cbz". The dot's index is the same in both strings.
		int dotPos = mFilePath.lastIndexOf('.');
		mFileExtension = (dotPos >= 0) ? mFilePath.toLowerCase().substring(
			dotPos)
			: mFileExtension;

		if (isFileType(".ndb"))
		{
			mNdbBook = NdbBook.open(mFilePath);
			if (!mNdbBook.isReady())
			{
				ToastHelper.showShort(R.string.can_not_open_ndb);
				finish();
				return;
			}

			// On a device mismatch only the exit dialog is shown, and no page load is started.
			if (!mNdbBook.isDeviceMatch(this))
			{
				DialogUtils.showExitDialog(
					this,
					getString(R.string.ndb_not_authorized));
				return;
			}
			// Defaults to -1 when the caller gave no offset. Negative values are raised to 0
			// below.
			mCurrentPage = intent.getIntExtra("sectOffset", -1);

			try
			{
				mBookMeta = EzineDatabase.getBookByPath(this, mFilePath);
				// A book not yet in the ezine database is described from the file and saved, then
				// read back so mBookMeta carries the stored record.
				if (mBookMeta == null)
				{
					if (mCurrentPage < 0)
					{
						mCurrentPage = 0;
					}

					mBookMeta = mNdbBook.buildInfo(getString(R.string.date_format));
					try
					{
						mBookMeta = EzineDatabase.getBookByCondition(
							this,
							EzineDatabase.saveBook(this, mBookMeta));
					}
					catch (final Throwable e)
					{
						Logger.error(e);
					}
				}
				loadProgress();
				if (mCurrentPage < 0)
				{
					mCurrentPage = 0;
				}
			}
			catch (Throwable e)
			{
				Logger.error(e);
			}

			mChapterOffsets = mNdbBook.readIntBlock();
			List titles = mNdbBook.readStringBlock();
			if (titles != null)
			{
				mChapterTitles = (String[]) titles.toArray(new String[titles.size()]);
			}
			mPageCount = mNdbBook.getEntryCount();

			mBookTitle = mNdbBook.getInfo().getTitle();
			if (StringUtils.isEmpty(mBookTitle))
			{
				// Keeps the leading separator, for example "/book.ndb", while the archive branch
				// uses + 1 and drops it.
				mBookTitle = mFilePath.substring(mFilePath.lastIndexOf(File.separatorChar));
			}
		}
		else if (isFileType(".umd"))
		{
			mUmdBook = BookDocument.open(mFilePath);

			if (mUmdBook == null)
			{
				Toast.makeText(
					this,
					getString(R.string.loading_failed),
					Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			ChapterList chapters = mUmdBook.getChapters();

			int length = chapters.size();
			// With no chapters mChapterTitles stays null, and showContents then reports that there
			// are no contents.
			if (length > 0)
			{
				mChapterTitles = new String[length];

				for (int i = 0; i < length; i++)
				{
					mChapterTitles[i] = chapters.get(i).getTitle();
				}
			}

			mChapterOffsets = mUmdBook.getPageOffsets();
			mPageCount = mUmdBook.getPageCount();
			mBookTitle = mUmdBook.getTitle();
			if (StringUtils.isEmpty(mBookTitle))
			{
				mBookTitle = mFilePath.substring(mFilePath.lastIndexOf(File.separatorChar));
			}
			loadProgress();
		}
		else if (isFileType(".cbr") || isFileType(".cbz"))
		{
			mCompressFile = CompressFileFactory.createCompressFile(mFilePath);

			if (mCompressFile == null)
			{
				Toast.makeText(
					this,
					getString(R.string.loading_failed),
					Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			// An archive is treated as one chapter that starts at page 0 and is named after the
			// file.
			mChapterTitles = new String[1];

			mBookTitle = mFilePath.substring(mFilePath.lastIndexOf(File.separatorChar) + 1);

			mChapterTitles[0] = mBookTitle;

			mChapterOffsets = new int[1];
			mChapterOffsets[0] = 0;
			mEntries = new ArrayList<ComicViewState>();

			ArrayList<String> names = mCompressFile.getImageNames();

			for (int i = 0; i < names.size(); i++)
			{
				String name = names.get(i);
				// Only names with an image suffix become pages. i is their position in the
				// archive's list, and loadPage passes it back for extraction.
				if (AppUtils.endsWithResourceSuffix(
					name,
					R.array.fileEndingImage))
				{
					ComicViewState entry = new ComicViewState(this);
					entry.pageIndex = i;
					entry.pageTitle = name;
					mEntries.add(entry);
				}
			}
			// Sorting by name sets the reading order, so the page number and the stored archive
			// index differ after this.
			Collections.sort(mEntries, new PinyinNameComparator(this));

			mPageCount = mEntries.size();
			mCurrentPage = 0;
			loadProgress();
		}
		// Every format that did not return above ends here. An unrecognised extension also ends
		// here, with mPageCount still 0.
		showWaiting(new RefreshPageRunnable(this));

	}

	private boolean isFileType(String type)
	{
		// Exact comparison with the lowercased extension, dot included.
		return mFileExtension.equals(type);
	}

	/**
	 * Compares the original file's size with the screen. If the original reaches the screen's
	 * width or height, it returns the larger of screen width / bitmap width and screen height /
	 * bitmap height, and 1 otherwise or on any failure.
	 */
	private static float getScaleFactor(final Bitmap drawable,
		String filePath)
	{
		float scale = 1f;
		if (drawable != null && !TextUtils.isEmpty(filePath))
		{
			BufferedInputStream in = null;
			try
			{
				File sd = new File(filePath);
				if (!sd.exists())
					return 1f;
				in = new BufferedInputStream(new FileInputStream(sd));
				BitmapFactory.Options options = ImageUtils.decodeStreamBounds(in);
				int[] screen = AppUtils.getScreenSize();
				if (options.outWidth >= screen[0] || options.outHeight >= screen[1])
				{
					float widthScale = (float) screen[0]
						/ (float) drawable.getWidth();
					float heightScale = (float) screen[1]
						/ (float) drawable.getHeight();
					// For example, a 720x1280 screen with a 640x480 decoded bitmap gives 1.125 and
					// 2.667, and 2.667 is kept.
					scale = widthScale > heightScale ? widthScale : heightScale;

				}
			}
			catch (Throwable e)
			{
				Logger.error(e);
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (Exception e)
					{
						Logger.debug(e);
					}
				}

			}
		}
		return scale;
	}

	/**
	 * Fetches the page for whichever format is open, then posts a snapshot of the current size,
	 * scale and zoom under eventCode.
	 */
	final void loadPage(int pageIndex, int eventCode)
	{
		if (isFileType(".ndb"))
		{
			ImageLayer layer = mNdbBook.getEntry(pageIndex);
			if (layer != null)
			{
				mCurrentDrawable = layer.getCachedDrawable();
			}

		}
		else if (isFileType(".umd"))
			mCurrentDrawable = mUmdBook.getPageImage(pageIndex);
		else if ((isFileType(".cbr") || isFileType(".cbz"))
			&& pageIndex >= 0 && pageIndex < mEntries.size())
		{
			String filePath = null;
			String pageTitle = mEntries.get(pageIndex).pageTitle;
			int entryIndex = mEntries.get(pageIndex).pageIndex;
			// Zip archives extract by name and archive index into a temporary file, and other
			// archives extract by name alone.
			if (mCompressFile instanceof ZipCompressFile)
			{
				filePath = ((ZipCompressFile) mCompressFile).extractIndexToTemp(pageTitle, entryIndex);
			}
			else
			{
				filePath = mCompressFile.extractEntry(pageTitle, false);
			}

			Bitmap bitmap = null;
			if (filePath != null)
			{
				try
				{
					long start = System.currentTimeMillis();
					// Decoding goes through getBitmap, so every archive page is capped at 640 px
					// on each side.
					bitmap = ComicActivity.getBitmap(filePath, -1, -1);
					Logger.error("-- load image time: " + (System.currentTimeMillis() - start) + " --");
				}
				catch (Exception e)
				{
					Logger.error(e);
				}
				mCurrentDrawable = BitmapUtils.toDrawable(bitmap);
			}
			// Computed even when extraction failed. getScaleFactor then returns 1, so the flag
			// becomes false.
			mAdjustBitmap = getScaleFactor(bitmap, filePath) > 1.0001f;
		}

		PageState tag = new PageState();
		tag.pageIndex = pageIndex;
		tag.height = mImageHeight;
		tag.width = mImageWidth;
		tag.scale = mScaleToFit;
		tag.count = mZoomState;

		mRenderHandler.sendMessage(mRenderHandler.obtainMessage(eventCode, tag));
	}

	/**
	 * Loads a page into the given view. With Integer.MIN_VALUE as event code
	 * the page is shown at once, otherwise the render handler is notified.
	 */
	final boolean loadPageInto(int pageIndex, ImageView into, int eventCode)
	{
		// Cleared first, so any failure below leaves null and the method returns false.
		mCurrentDrawable = null;

		if (isFileType(".ndb"))
		{
			ImageLayer layer = mNdbBook.getEntry(pageIndex);
			if (layer != null)
			{
				mCurrentDrawable = layer.getCachedDrawable();
			}
		}
		else if (isFileType(".umd"))
			mCurrentDrawable = mUmdBook.getPageImage(pageIndex);
		else
			if ((isFileType(".cbr") || isFileType(".cbz"))
				&& pageIndex >= 0 && pageIndex < mEntries.size())
		{
			String filePath = null;
			String pageTitle = mEntries.get(pageIndex).pageTitle;
			int entryIndex = mEntries.get(pageIndex).pageIndex;
			if (mCompressFile instanceof ZipCompressFile)
			{
				filePath = ((ZipCompressFile) mCompressFile).extractIndexToTemp(pageTitle, entryIndex);
			}
			else
			{
				filePath = mCompressFile.extractEntry(pageTitle, false);
			}

			if (filePath != null)
			{
				Bitmap bitmap = null;
				try
				{
					bitmap = ComicActivity.getBitmap(filePath, -1, -1);
				}
				catch (Exception e)
				{
					Logger.error(e);
				}
				if (bitmap != null)
				{
					mCurrentDrawable = new BitmapDrawable(bitmap);
				}
			}
		}

		// Remembered so showTargetImage can fill this view when the handler answers later.
		mTargetImage = into;

		PageState tag = new PageState();
		tag.pageIndex = pageIndex;
		tag.height = mImageHeight;
		tag.width = mImageWidth;
		tag.scale = mScaleToFit;
		tag.count = mZoomState;

		// Integer.MIN_VALUE means show now, as the swipe code needs. Any other code defers display
		// to mRenderHandler.
		if (eventCode == Integer.MIN_VALUE)
		{
			if (mCurrentDrawable != null && !BitmapUtils.isDrawableRecycled(mCurrentDrawable))
			{

				BitmapDrawable drawable = (BitmapDrawable) getRotatedDrawable(
					mCurrentDrawable,
					mRotateDegress);

				mImageWidth = drawable.getIntrinsicWidth();
				mImageHeight = drawable.getIntrinsicHeight();

				tag.width = mImageWidth;
				tag.height = mImageHeight;
				mTargetImage.setImageDrawable(drawable);

				mTargetImage.setTag(-1000, tag);
				mTargetImage.setImageMatrix(imageMatrix);
				centerImage(mTargetImage);
				return true;

			}
			else
			{
				mTargetImage.setImageDrawable(null);
				mTargetImage.setTag(-1000, null);
			}
		}
		else
		{
			mRenderHandler.sendMessage(mRenderHandler.obtainMessage(
				eventCode,
				tag));
		}
		// Reached both after a deferred load and after an immediate load that failed.
		return false;
	}

	/**
	 * Returns the last chapter whose first page is at or before mCurrentPage, or -1 when there are
	 * no offsets or the first offset is above the page.
	 */
	final int getCurrentChapterIndex()
	{
		int chapter = -1;
		do
		{
			if (mChapterOffsets != null)
			{
				// For example, offsets {0, 10, 25} give chapter 1 for page 12 and chapter 2 for
				// page 30.
				for (int i = 0; i < mChapterOffsets.length
					&& mCurrentPage >= mChapterOffsets[i]; i++)
				{
					chapter = i;
				}
			}
		}
		while (false);

		return chapter;
	}

	private String getCurrentChapterTitle()
	{
		String title = null;
		do
		{
			int closest = getCurrentChapterIndex();
			if (closest == -1)
			{
				break;
			}
			// Titles can be fewer than offsets, and then the title is null.
			if (mChapterTitles == null || closest >= mChapterTitles.length)
			{
				break;
			}
			title = mChapterTitles[closest];
		}
		while (false);

		return title;
	}

	final void updateTitle()
	{
		String title = "";

		try
		{
			// The file name after the last separator is turned into a display name. The text view
			// is expected to be the title layout's second child.
			title = mFilePath.substring(mFilePath.lastIndexOf(File.separatorChar) + 1);
			title = BookFileHelper.getBookName(title);
		}
		catch (Exception e)
		{
			Logger.debug(e);
		}
		((TextView) (mTitleLayout.getChildAt(1))).setText(title);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Fullscreen flags are applied only while the title bar is hidden, so showing the controls
		// is not undone here.
		if (mTitleLayout == null || mTitleLayout.getVisibility() != View.VISIBLE)
		{
			if (settingContent.isFullScreen())
			{
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(params);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			else
			{
				WindowManager.LayoutParams params = getWindow().getAttributes();
				// -1 ^ FLAG_FULLSCREEN is the bitwise complement of the flag, so the AND clears
				// only that bit and keeps the others.
				params.flags &= -1 ^ WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(params);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}

		// Both branches return to automatic mode, undoing the pin that onPause set.
		if (settingContent.getScreenOrientation() == 2)
		{
			int orientation = getResources().getConfiguration().orientation;
			if ((orientation == Configuration.ORIENTATION_PORTRAIT && mScreenMode == 1) || (orientation == Configuration.ORIENTATION_LANDSCAPE && mScreenMode == 0))
			{
				mScreenMode = 2;
				setScreen(2);
			}
			else
			{
				mScreenMode = 2;
				setScreen(2);
			}

		}
		else
			{
				// With a pinned orientation the accelerometer is watched at normal rate, and its
				// readings are routed to this activity's orientation handler.
				mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				mOrientationSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				mSensorManager.registerListener(
					sensorListener,
					mOrientationSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
				sensorHolder.handler = mOrientationHandler;
			}
	}

	@Override
	public void onSkinChanged(boolean change)
	{
		if (mRootLayout != null)
		{
			mRootLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
		}

		super.onSkinChanged(change);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.main_comic_topbar_back:
			{
				finish();
				break;
			}
			case R.id.main_comic_content:
			{
				showContents();
				break;
			}
			case R.id.comic_button_lockorientation:
			case R.id.comic_text_lockorientation:
			{
				// Locking keeps whatever orientation is current: 1 for landscape, 0 otherwise.
				setScreen(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1
					: 0);
				mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				mOrientationSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				mSensorManager.registerListener(
					sensorListener,
					mOrientationSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
				sensorHolder.handler = mOrientationHandler;
				showLockPanel(false);
				if (lockScreenTimer != null)
				{
					Logger.debug("lock_timer != null");
					lockScreenTimer.cancel();
				}
				lockScreenTimer = new Timer();
				// The panel now offers unlocking, and the timer task runs after 3 seconds.
				lockScreenTimer.schedule(new IdleTimerTask(this), 3000);
				break;
			}
			case R.id.comic_button_unlockorientation:
			case R.id.comic_text_unlockorientation:
			{
				// Unlocking returns to automatic mode and stops the tilt sensor, since the system
				// now follows the device.
				setScreen(2);
				if (mSensorManager != null)
				{
					mSensorManager.unregisterListener(
						sensorListener,
						mOrientationSensor);
					mSensorManager = null;
					mOrientationSensor = null;
					sensorHolder.handler = null;
				}
				showLockPanel(true);

				if (lockScreenTimer != null)
				{
					lockScreenTimer.cancel();
				}
				lockScreenTimer = new Timer();
				lockScreenTimer.schedule(new DelayTimerTask(this), 3000);
				break;
			}
			case R.id.jump_previous:
			{
				handleAction(1);
				break;
			}
			case R.id.jump_next:
			{
				handleAction(2);
				break;
			}
			case R.id.rotate_left:
			{
				rotateImages(true);
				break;
			}
			case R.id.rotate_right:
			{
				rotateImages(false);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Left subtracts and right adds 90. A result of ±360 resets to 0, so the angle stays between
	 * -270 and 270.
	 */
	private void rotateImages(boolean left)
	{
		if (left)
		{
			mRotateDegress -= 90;
		}
		else
		{
			mRotateDegress += 90;
		}

		if (Math.abs(mRotateDegress) % 360 == 0)
		{
			mRotateDegress = 0;
		}
		// Each view's current drawable turns by a single step, not by the stored total.
		if (left)
		{
			rotateView(mCenterImage, -90);
			rotateView(mLeftImage, -90);
			rotateView(mRightImage, -90);
		}
		else
		{
			rotateView(mCenterImage, 90);
			rotateView(mLeftImage, 90);
			rotateView(mRightImage, 90);
		}
	}

	private void rotateView(ImageView imageView, int rotate)
	{
		Drawable drawable = imageView.getDrawable();
		// The width and height swap with each quarter turn, so the size fields are refreshed
		// before the scale is chosen.
		BitmapDrawable newDrawable = (BitmapDrawable) getRotatedDrawable(drawable, rotate);
		if (newDrawable != null)
		{
			float prevScale = mScaleToFit;

			mImageWidth = newDrawable.getIntrinsicWidth();
			mImageHeight = newDrawable.getIntrinsicHeight();

			imageView.setImageDrawable(newDrawable);

			int width = 0;
			int height = 0;
			int[] screen = AppUtils.getScreenSize();
			height = screen[1];
			width = screen[0];
			Matrix mScaleMatrix = new Matrix();
			// The shared matrix starts again from identity before the new fit scale is applied.
			imageMatrix.set(mScaleMatrix);
			// 缩放宽度, 缩放高度，取小的填充屏幕
			mScaleToFit = (float) width / (float) mImageWidth;
			float hvalue = (float) height / (float) mImageHeight;

			// The smaller of the two ratios fits the whole page on screen. For example, a 720x1280
			// screen and a 1280x720 rotated image give 0.5625 and 1.778, so 0.5625 is used.
			if (mScaleToFit > hvalue)
			{
				mScaleToFit = hvalue;
			}

			// The scale never rises above the one before the rotation, so turning a page never
			// enlarges it.
			if (mScaleToFit > prevScale)
			{
				mScaleToFit = prevScale;
			}
			imageMatrix.postScale(mScaleToFit, mScaleToFit);

			imageView.setImageMatrix(imageMatrix);

			// All three views are tagged with mCurrentPage, so the next swipe finds the
			// neighbours' index mismatched and reloads them.
			PageState tag = new PageState();
			tag.pageIndex = mCurrentPage;
			tag.height = mImageHeight;
			tag.width = mImageWidth;
			tag.scale = mScaleToFit;
			tag.count = mZoomState;
			imageView.setTag(-1000, tag);

			centerImage(imageView);
		}
	}

	final void showContents()
	{
		// Ignored while a page load is waiting. A book without chapter titles only gets a toast.
		if (!isWaiting())
		{
			if (mChapterTitles == null || mChapterTitles.length == 0)
			{
				Toast.makeText(this, R.string.no_contents, Toast.LENGTH_SHORT).show();
				return;
			}

			int chapterIndex = getCurrentChapterIndex();
			if (chapterIndex == -1)
				chapterIndex++;
			PageIndexCallback listener = new PageIndexCallback(this);

			DialogUtils.showChoiceDialog(this, mChapterTitles, chapterIndex,
				listener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{

			// Volume up goes to the previous page and volume down to the next. Menu toggles the
			// controls. Returning true consumes these keys.
			case KeyEvent.KEYCODE_VOLUME_UP:
			{
				handleAction(1);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			{
				handleAction(2);
				break;
			}
			case KeyEvent.KEYCODE_MENU:
			{
				if (mTitleLayout.getVisibility() == View.VISIBLE)
				{
					hideControls();
				}
				else
				{
					showControls();
				}
				break;
			}
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m)
	{
		// Default pinch step. It is kept only when the finger ratio exceeds 2, which limits each
		// step to between 0.5 and 2.
		float scale = 2.0f;
		// The gesture detector sees every event, including ones a child view consumes below.
		TouchGestureDetector.onTouchEvent(m);

		boolean handled = super.dispatchTouchEvent(m);
		// The custom handling below runs only for events no child view took.
		if (handled)
		{
			return true;
		}

		switch (m.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				mPinchDist = TouchGestureDetector.distanceBetweenPointers(m);
				// A pinch starts only with the fingers more than 5 px apart, a single touch
				// already down and no page swipe under way.
				if (mPinchDist > 5f && mMode == 1 && !swipingPage)
				{
					mPinchCenter.set(
						(m.getX(0) + m.getX(1)) / 2.0f,
						(m.getY(0) + m.getY(1)) / 2.0f);

					mZooming = true;
					mMode = 2;
				}

				mDragging = false;
				return true;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				if (mMode == 2)
				{
					// complete pinch
					mMode = 1;
					// The zoom finished on the center view is copied to any neighbour that holds a
					// page, so a swipe shows it at the same zoom.
					imageMatrix.set(mCenterImage.getImageMatrix());

					if (mRightImage.getTag(-1000) != null)
					{
						mRightImage.setImageMatrix(imageMatrix);
						centerImage(mRightImage);
					}
					if (mLeftImage.getTag(-1000) != null)
					{
						mLeftImage.setImageMatrix(imageMatrix);
						centerImage(mLeftImage);
					}

				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				if (mMode == 1)
				{
					mMode = 0;
					if (swipingPage)
					{
						// A drag to the right beyond a quarter of the view width turns back. For
						// example, at width 800 a drag of +250 turns back.
						if (m.getX() - mTouchDown.x > mCenterImage
							.getWidth() >> 2)
						{
							goPrevPage();
							return true;
						}
						// Rightward drags were handled above, so this catches leftward drags
						// beyond the quarter, for example -250 at width 800.
						if (Math.abs(m.getX() - mTouchDown.x) > mCenterImage.getWidth() >> 2)
						{
							goNextPage();
							return true;
						}
						// A shorter drag snaps back. The views are rotated so the old center
						// becomes the right view, and the index is lowered. goNextPage then raises
						// it again, finds that view tagged with the page, and animates it back
						// into place.
						if (m.getX() - mTouchDown.x > 0.0f)
						{
							if (mCurrentPage <= 0)
								return true;

							ImageView oldCenterImage = mCenterImage;
							mCenterImage = mLeftImage;
							mLeftImage = mRightImage;
							mRightImage = oldCenterImage;

							mCurrentPage--;
							goNextPage();
							return true;
						}

						// The same snap-back for a short leftward drag, mirrored through
						// goPrevPage.
						if (mCurrentPage >= mPageCount)
							return true;
						ImageView oldCenterImage = mCenterImage;
						mCenterImage = mRightImage;
						mRightImage = mLeftImage;
						mLeftImage = oldCenterImage;

						mCurrentPage++;
						goPrevPage();
						return true;
					}

					// A touch that began with the image against an edge can turn the page with a
					// horizontal swipe, and the swipe is consumed even when no page turns.
					if (mEdgeTapPending && !mZooming)
					{
						mEdgeTapPending = false;
						if (TouchGestureDetector.isHorizontalSwipe())
						{
							if (TouchGestureDetector.isSwipeDirection(View.FOCUS_LEFT))
							{
								if (mAtLeftEdge)
								{
									handleAction(1);
									TouchGestureDetector.reset();
								}
							}
							else if (TouchGestureDetector.isSwipeDirection(View.FOCUS_RIGHT) && mAtRightEdge)
							{
								handleAction(2);
								TouchGestureDetector.reset();
							}

							return true;
						}
					}

					// A plain tap in the left quarter turns back and one in the right quarter
					// turns forward. The middle half toggles the controls, for example x < 200 or
					// x > 600 at width 800.
					if (!mDragging && !mZooming)
					{
						if (m.getX() < mRootLayout.getWidth() >> 2)
						{
							handleAction(1);
							TouchGestureDetector.reset();
						}
						else if (m.getX() > mRootLayout.getWidth() - (mRootLayout.getWidth() >> 2))
						{
							handleAction(2);
							TouchGestureDetector.reset();
						}
						else if (mTitleLayout.getVisibility() == View.VISIBLE)
						{
							hideControls();
						}
						else
						{
							showControls();
						}
					}
				}
			}
				break;
			case MotionEvent.ACTION_DOWN:
				mMode = 1;
				// Each gesture starts from the center view's current matrix, and all per-gesture
				// flags are reset.
				imageMatrix.set(mCenterImage.getImageMatrix());

				mTouchDown.set(m.getX(), m.getY());
				mDragging = false;
				mZooming = false;
				swipingPage = false;
				mLastDX = 0f;
				mLastDY = 0f;

				// The pending edge tap is recorded when the image already touched an edge before
				// this touch.
				if (mAtLeftEdge || mAtRightEdge)
					mEdgeTapPending = true;

				return true;
			case MotionEvent.ACTION_MOVE:
			{
				boolean jumpVisible = mJumpbarLayout != null
					&& mJumpbarLayout.getVisibility() == View.VISIBLE;

				// While the jump bar is up, moves are swallowed so they don't pan or swipe the
				// page.
				if (jumpVisible)
				{
					return true;
				}

				if (mMode == 2)
				{
					if (mAdView.getVisibility() != View.VISIBLE)
					{
						float newDist = TouchGestureDetector.distanceBetweenPointers(m);

						if (newDist > 5f)
						{
							float ratio = newDist / mPinchDist;

							// Zooming in stops at state 3 and zooming out at -3, but a pinch in
							// the other direction is still allowed.
							if ((ratio > 1 && mZoomState >= 3)
								|| (ratio < 1 && mZoomState <= -3))
							{
								return true;
							}

							if (!(ratio > 2.0f))
							{
								if (ratio < 0.5f)
									scale = 0.5f;
								else
									scale = ratio;
							}

							imageMatrix.postScale(
								scale,
								scale,
								mPinchCenter.x,
								mPinchCenter.y);
							// Stored so the next step scales only by the change since this event.
							mPinchDist = newDist;
							mCenterImage.setImageMatrix(imageMatrix);
							centerImage(mCenterImage);
						} // end if
					}
				} // end if
				else if (mMode == 1 && !mZooming)
				{
					// Moves within 20 px on both axes still count as a tap.
					if (!mDragging
						&& (Math.abs(m.getX() - mTouchDown.x) > 20 || Math
							.abs(m.getY() - mTouchDown.y) > 20))
					{
						mDragging = true;
					}

					if (mDragging)
					{
						float dx = m.getX() - mTouchDown.x;
						float dy = m.getY() - mTouchDown.y;

						// A zoomed-in page pans by the change since the last move. At fit size or
						// smaller, a drag instead swipes to a neighbouring page.
						if (mZoomState > 0)
						{
							imageMatrix.postTranslate(
								dx - mLastDX,
								dy - mLastDY);

							mCenterImage.setImageMatrix(imageMatrix);
							centerImage(mCenterImage);
						}
						else if (mAdView.getVisibility() != View.VISIBLE)
						{
							// -dx < 0 means the finger moved right, which pulls in the previous
							// page from the left.
							if (-dx < 0)
							{
								if (mCurrentPage == 0)
								{
									return true;
								}

								PageState state = (PageState) mLeftImage
									.getTag(-1000);
								// The left view is reloaded only when it does not already hold the
								// page before this one. A failed load ends the gesture handling
								// with false.
								if (state == null
									|| state.pageIndex != mCurrentPage - 1)
								{
									swipingPage = false;

									if (!loadPageInto(
										mCurrentPage - 1,
										mLeftImage,
										Integer.MIN_VALUE))
									{
										return false;
									}

									mLeftImage
										.setImageMatrix(imageMatrix);
									centerImage(mLeftImage);
									mLeftImage
										.scrollTo(
											-mLeftImage
												.getWidth(),
											0);
								}

								swipingPage = true;
								int screen[] = AppUtils.getScreenSize();
								// For example, on a 720 px screen with dx = 100, scrollTo(620)
								// shows the previous page's rightmost 100 px at the left edge.
								mLeftImage
									.scrollTo(screen[0] + (int) -dx, 0);
								mLeftImage.setVisibility(View.VISIBLE);
								mRightImage.setVisibility(View.INVISIBLE);
							}
							else
							{
								// On the last page a leftward drag shows a cached ad, if there is
								// one, instead of a next page.
								if (mCurrentPage >= mPageCount - 1)
								{
									if (mAdView.getVisibility() == View.VISIBLE)
									{
										return true;
									}
									if (mAdView.hasCachedAd())
									{
										mAdView.loadRandomAd();
										hideControls();
										mAtLeftEdge = true;
										mZoomState = 0;
										return true;
									}
									return true;
								}

								PageState state = (PageState) mRightImage
									.getTag(-1000);
								if (state == null
									|| state.pageIndex != mCurrentPage + 1)
								{
									swipingPage = false;
									if (!loadPageInto(
										mCurrentPage + 1,
										mRightImage,
										Integer.MIN_VALUE))
									{
										return false;
									}
									mRightImage
										.setImageMatrix(imageMatrix);

									centerImage(mRightImage);
									mRightImage
										.scrollTo(
											-mRightImage
												.getWidth(),
											0);
								}

								swipingPage = true;

								int[] screen = AppUtils.getScreenSize();
								// For example, on a 720 px screen with dx = -100, scrollTo(-620)
								// shows the next page's leftmost 100 px at the right edge.
								mRightImage
									.scrollTo((int) -dx - screen[0], 0);
								mRightImage
									.setVisibility(View.VISIBLE);
								mLeftImage.setVisibility(View.INVISIBLE);
							}

							// The center page follows the finger by the full offset.
							mCenterImage.scrollTo((int) -dx, 0);
						}
						mLastDX = dx;
						mLastDY = dy;
					} // end is dragged
				} // end if touch image
				return true;
			}
			default:
				break;
		}

		return false;
	}

	private void goPrevPage()
	{
		// If the left view already holds the new page it is animated in through message 1662.
		// Otherwise the page is loaded behind the waiting dialog.
		if (mCurrentPage > 0)
		{
			mCurrentPage--;

			PageState state = (PageState) mLeftImage.getTag(-1000);
			if (state != null && state.pageIndex == mCurrentPage)
			{
				mRenderHandler.sendEmptyMessage(1662);
			}
			else
			{
				showWaiting(new SlideNextRunnable(this));
			}
		}
	}

	private void goNextPage()
	{
		// Unlike goPrevPage there is no bound check here. Message 1862 is sent whether or not a
		// load was also started.
		mCurrentPage++;

		PageState state = (PageState) mRightImage.getTag(-1000);
		if (state == null || state.pageIndex != mCurrentPage)
		{
			showWaiting(new SlidePrevRunnable(this));
		}
		mRenderHandler.sendEmptyMessage(1862);
	}

	/**
	 * Centers the image when it is smaller than the screen, otherwise pulls
	 * it back to the screen edges, and updates the edge and zoom state.
	 * 
	 * @param image
	 *            ImageView to center
	 */
	final void centerImage(final ImageView image)
	{

		// The top-left and bottom-right corners of the intrinsic size are mapped through the
		// view's matrix, giving the box the image occupies on screen.
		Matrix m = image.getImageMatrix();

		PageState tag = (PageState) image.getTag(-1000);
		if (tag != null)
		{
			float[] topLeft = new float[] {0, 0};
			float[] bottomRight = new float[] {tag.width, tag.height};
			m.mapPoints(topLeft);
			m.mapPoints(bottomRight);

			float height = bottomRight[1] - topLeft[1];
			float width = bottomRight[0] - topLeft[0];
			int[] screen = AppUtils.getScreenSize();
			int displayHeight = screen[1];
			float dy = 0f;
			// An image shorter than the screen is centered vertically. A taller one is only pulled
			// back to close a gap at the top or bottom. For example, with a 1280 px screen and an
			// image shown 640 px tall at the top, dy = 320.
			if (height < displayHeight)
			{
				dy = (displayHeight - height) / 2 - topLeft[1];
			}
			else if (topLeft[1] > 0)
			{
				dy = -topLeft[1];
			}
			else if (bottomRight[1] < displayHeight)
			{
				dy = displayHeight - bottomRight[1];
			}

			int displayWidth = screen[0];
			float dx = 0f;
			// An image narrower than the screen is centered and counts as touching both edges.
			// Otherwise the flags record which border is visible, and any gap at that side is
			// closed.
			if (width < displayWidth)
			{
				mAtLeftEdge = true;
				mAtRightEdge = true;
				dx = (displayWidth - width) / 2 - topLeft[0];
			}
			else if (topLeft[0] > 0)
			{
				mAtLeftEdge = true;
				mAtRightEdge = false;
				dx = -topLeft[0];
			}
			else if (bottomRight[0] < displayWidth)
			{
				dx = displayWidth - bottomRight[0];
				mAtRightEdge = true;
				mAtLeftEdge = false;
			}
			else
			{
				mAtRightEdge = false;
				mAtLeftEdge = false;
			}
			// For example, a 1600 px wide page shown 800 px wide gives a scale of 0.5.
			mScaleToFit = width / (float) tag.width;

			tag.scale = mScaleToFit;
			tag.atRightEdge = mAtRightEdge;
			tag.atLeftEdge = mAtLeftEdge;
			if (height > displayHeight || width > displayWidth)
			{
				mZoomState = 1;
			}
			else
			{
				mZoomState = -1;
			}

			// Four times the screen in either dimension counts as fully zoomed in. A quarter of
			// the screen in both counts as fully zoomed out. For example, on 720x1280 these are
			// 2880 or 5120 versus 180 and 320.
			if (height >= (displayHeight << 2) || width >= (displayWidth << 2))
			{
				mZoomState = 3;
			}
			else if (height <= (displayHeight >> 2) && width <= (displayWidth >> 2))
			{
				mZoomState = -3;
			}
			
			tag.count = mZoomState;

			// The shared matrix ends up as this view's corrected matrix, so the next gesture
			// continues from it.
			imageMatrix.set(m);
			imageMatrix.postTranslate(dx, dy);
			image.setImageMatrix(imageMatrix);
		}

	}

	@Override
	public void finish()
	{
		// The progress below is saved after super.finish, so it also runs when openFile closes the
		// activity early.
		super.finish();

		try
		{
			if (mBookMeta != null)
			{
				String chapterTitle = getCurrentChapterTitle();
				// A page outside every chapter records its one-based page number as the chapter
				// text.
				if (chapterTitle == null)
					chapterTitle = String.valueOf(mCurrentPage + 1);
				EzineDatabase.updateReadProgress(
					this,
					mBookMeta.getTitle(),
					mCurrentPage,
					chapterTitle);
			}

			// Nothing goes to history for a book with no pages, which also keeps the percentage
			// from dividing by zero.
			if (mPageCount <= 0)
			{
				return;
			}
			String path = mFilePath;
			String cursorSnap = getCurrentChapterTitle();
			int offset = mCurrentPage;
			// For example, page index 9 of 20 gives (9 + 1) / 20 = 0.5, stored as 50.
			float percent = 1.0f * (offset + 1) / mPageCount;
			FavoriteDatabase database = new FavoriteDatabase();
			database.openDatabase();
			// The path's old history row is marked deleted before the new one is saved.
			database.markHistoryDeleted(path);
			final HistoryItem item = new HistoryItem();
			item.setBookName(path);
			item.setMarkExcursion(0L);
			item.setContentSnap(cursorSnap);
			item.setPercent((int) (100 * percent));
			item.setLastReadTimer(System.currentTimeMillis());
			item.setSectOffset(offset);
			database.saveBookmark(item);
			database.close();
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}

	}

	private void showControls()
	{
		// The seek bar spans only the current chapter. For example, offsets {0, 10, 25} with 40
		// pages at page 12 give minimum 10, 15 pages, progress 2 and the label "3/15".
		int chapterIndex = getCurrentChapterIndex();
		int chapterPageCount = mPageCount;
		int minPage;

		if (chapterIndex != -1)
		{
			minPage = mChapterOffsets[chapterIndex];
			if (minPage < 0)
				minPage = 0;

			// The last chapter runs to mPageCount, and every other chapter runs to the next
			// chapter's offset.
			chapterPageCount = (chapterIndex == mChapterOffsets.length - 1 ? mPageCount
				: mChapterOffsets[chapterIndex + 1])
				- minPage;
		}
		else
		{
			minPage = 0;
		}
		// A one-page chapter gets no jump bar. The rotate bar and brightness controls are still
		// shown.
		if (chapterPageCount > 1)
		{
			mSeekBar.setMax(chapterPageCount - 1);
			mSeekBar.setProgress(mCurrentPage - minPage);
			mJumpLabel.setText(String.valueOf(mCurrentPage
				- minPage + 1)
				+ "/" + chapterPageCount);
			mJumpLabel.setVisibility(View.VISIBLE);
			mJumpbarLayout.setVisibility(View.VISIBLE);
		}

		mRotateLayout.setVisibility(View.VISIBLE);

		if (mBrightnessHelper != null)
		{
			mBrightnessHelper.show(settingContent.isFullScreen());
		}
	}

	@Override
	public boolean isNeedExcuteFlingExit()
	{	
		return false;
	}

	final void hideControls()
	{
		mJumpbarLayout.setVisibility(View.GONE);
		mJumpLabel.setVisibility(View.GONE);
		mRotateLayout.setVisibility(View.GONE);

		if (mBrightnessHelper != null)
		{
			mBrightnessHelper.hide(settingContent.isFullScreen());
		}
	}

	/**
	 * Decodes the file at no more than 640 px per side. rw and rh can only lower that cap. The
	 * result is null if the file is missing, its bounds can't be read, or decoding throws.
	 */
	public static Bitmap getBitmap(final String sd, final int rw, final int rh)
	{
		Bitmap bitmap = null;
		BufferedInputStream in = null;
		try
		{
			File sdFile = new File(sd);
			if (!sdFile.exists())
				return bitmap;
			in = new BufferedInputStream(new FileInputStream(sdFile));
			BitmapFactory.Options info = ImageUtils.decodeStreamBounds(in);
			if (info.outWidth == -1)
			{
				return bitmap;
			}
			if (info.outHeight == -1)
			{
				return bitmap;
			}
			float s = 0f;
			int h, w;
			if (rw > 0)
				w = Math.min(rw, 640);
			else
				w = 640;

			if (rh > 0)
				h = Math.min(rh, 640);
			else
				h = 640;

			info.inSampleSize = 1;

			if (info.outWidth > w || info.outHeight > h)
			{
				// Integer division gives the sample size. For example, 1600x1200 gives max(2, 1) =
				// 2, decoding at 800x600.
				info.inSampleSize = Math.max(info.outWidth / w, info.outHeight
					/ h);
			}

			float displayWidth = (float) Math.floor(info.outWidth * 1f
				/ info.inSampleSize);
			float displayHeight = (float) Math.floor(info.outHeight * 1f
				/ info.inSampleSize);
			// When sampling still leaves a side over 640, s shrinks both sides to fit. For
			// example, 800x600 gives s = 1.25 and a final 640x480.
			if (displayWidth > 640
				|| displayHeight > 640)
			{
				s = Math.max(
					displayWidth / 640,
					displayHeight / 640);
				info.outWidth = (int) Math.floor(displayWidth / s);
				info.outHeight = (int) Math.floor(displayHeight / s);
			}
			else
			{
				info.outWidth = (int) displayWidth;
				info.outHeight = (int) displayHeight;
			}
			info.inJustDecodeBounds = false;

			// RGB_565 uses two bytes per pixel and has no alpha channel.
			info.inPreferredConfig = Bitmap.Config.RGB_565;
			w = info.outWidth;
			h = info.outHeight;
			if (info == null)
			{
				info = new BitmapFactory.Options();
			}
			info.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(sd, info);
			// The exact resize happens only when s was set. The sampled original is recycled once
			// a separate scaled copy exists.
			if (bitmap != null && s > 0f)
			{
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
				if (scaled != bitmap)
				{
					bitmap.recycle();
				}
				bitmap = scaled;
			}
		}
		catch (Throwable e)
		{
			Logger.error(e);
			Logger.error("Bitmap getBitmap");
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					Logger.verbose(e);
				}
			}

		}
		return bitmap;
	}

	/**
	 * Only a BitmapDrawable is rotated, into a new drawable. Any other drawable, or null, comes
	 * back unchanged.
	 */
	public Drawable getRotatedDrawable(Drawable cur, int rotate)
	{
		Drawable rotateDrawable = cur;
		if (cur != null)
		{
			if (cur instanceof BitmapDrawable)
			{
				Bitmap bitmap = ((BitmapDrawable) cur).getBitmap();
				if (bitmap != null)
				{
					bitmap = getRotatedBitmap(bitmap, rotate);
				}
				rotateDrawable = new BitmapDrawable(getResources(), bitmap);
			}
		}

		return rotateDrawable;
	}

	/**
	 * createBitmap with the rotation matrix and filtering. A 90-degree turn swaps width and
	 * height, which is why callers read the size again afterwards.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bitmap, int rotate)
	{

		if (bitmap != null)
		{
			Matrix m = new Matrix();
			m.postRotate(rotate);
			bitmap = Bitmap.createBitmap(
				bitmap,
				0,
				0,
				bitmap.getWidth(),
				bitmap.getHeight(),
				m,
				true);
		}
		return bitmap;
	}

}
