/*
 * Activity that shows images from an ImageList in a three-view pager, with pinch zoom, rotation,
 * slide-show mode, and swipes that move to the neighbouring file in a folder list or archive.
 * onResume builds the whole UI each time: the toolbar, the image views, the ImageList from the
 * intent's filepath URI or a saved URI, and the zoom controls. onPause tears all of this down
 * again and closes the list. Touches pass through dispatchTouchEvent, which tracks pinches and
 * horizontal swipes itself and forwards the rest to the shown ViewImage$ImageViewTouch. Paging
 * within the list goes through goToImage, while swipes start a new VipImage or TextViewerActivity
 * and finish this one.
 */
package com.nd.android.pandareader.bookread.picture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.nd.android.pandareader.SuperViewerActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.MenuGridPanel;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ViewImage extends SuperViewerActivity {
    /**
     * Display width in pixels, read in onCreate and shared by all instances; dispatchTouchEvent
     * derives its swipe thresholds from it.
     */
    static int screenWidth;
    static final int[] SCROLL_OFFSETS = {0, 1, -1};
    private int lastPosition;
    /**
     * Orientation last seen; onConfigurationChanged compares against it so that only a real
     * rotation clears the image views.
     */
    private int lastOrientation;
    private SharedPreferences preferences;
    View nextButton;
    View prevButton;
    /**
     * Images being paged, indexed by currentIndex; built in onResume and closed in onPause.
     */
    ImageList imageList;
    private ViewImage$ScrollHandler scroller;
    private float pinchDistance;
    Runnable hideControlsTask;
    ZoomControls zoomControls;
    private SlideShowController slideShowController;
    private View toolbar;
    private int[] slideShowOffsets;
    boolean pendingReload = false;
    ArrayList<String> fileList = null;
    String filePath = null;
    String compressFileAbsolutePath = null;
    private String from = null;
    /**
     * Position of the current entry in filePathList and compressEntryIdList when viewing an
     * archive; moved by one before each chapter switch.
     */
    private int filePosition = -1;
    protected int pendingIndex = -1;
    /**
     * Archive entry names in order, parallel to compressEntryIdList.
     */
    private ArrayList<String> filePathList = null;
    private ArrayList<String> compressEntryIdList = null;
    private ArrayList<String> slideShowFileList = null;
    /**
     * x at the last press; swipe distance is measured from it.
     */
    private int touchDownX = 0;
    /**
     * Set when a swipe starts opening another file, so later move events do not start a second
     * one. It is cleared only when the swipe hits the first or last file.
     */
    private boolean switchingPage = false;
    /**
     * False after a swipe fires, so the rest of that gesture is swallowed until the next press.
     */
    private boolean touchActive = false;
    /**
     * Bundle from onCreate, read in onResume to restore the shown image.
     */
    private Bundle savedState = null;
    Handler handler = new ControlsHandler(this);
    private Random random = new Random(System.currentTimeMillis());
    private boolean loopSlideShow = false;
    private boolean shuffleSlideShow = false;
    // 1: normal viewing, 2: slide show
    private int mode = 1;
    private boolean ascending = false;
    private boolean firstLayout = true;
    /**
     * Index of the shown image in imageList. goToImage sets it, and the key and touch handlers
     * read it to pick neighbours.
     */
    int currentIndex = 0;
    /**
     * goToImage does nothing until access$1100 sets this.
     */
    boolean zoomVisible = false;
    Animation fadeOutNext = new AlphaAnimation(1.0f, 0.0f);
    Animation fadeOutPrev = new AlphaAnimation(1.0f, 0.0f);
    private Animation fadeInNext = new AlphaAnimation(0.0f, 1.0f);
    private Animation fadeInPrev = new AlphaAnimation(0.0f, 1.0f);
    private int slideShowIndex = 0;
    private ViewImage$ImageViewTouch[] slideShowViews = new ViewImage$ImageViewTouch[2];
    /**
     * Previous, current and next views of the pager; index 1 is the shown one and receives the
     * touches.
     */
    ViewImage$ImageViewTouch[] imageViews = new ViewImage$ImageViewTouch[3];
    /**
     * Net pinch steps, starting from the intent's scaleStep: minus one per successful zoom-in,
     * plus one per zoom-out, and handed on to the next viewer.
     */
    int scaleStep = 0;
    int rotateStep = 0;
    boolean loadFinished = false;
    /**
     * 0 before any press, 1 for a one-finger gesture, and 2 once a second finger lands more than 5
     * pixels from the first.
     */
    private int touchState = 0;
    protected Runnable layoutRunnable = new LayoutRunnable(this);
    private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
    private View.OnClickListener menuClickListener = new MenuClickListener(this);
    Handler uiHandler = new UiHandler(this);

    // Accessors used by the helper classes of this package.
    static void access$400(ViewImage viewImage) {
        viewImage.pendingReload = true;
    }

    static void access$1100(ViewImage viewImage) {
        viewImage.zoomVisible = true;
    }

    static void access$2300(ViewImage viewImage) {
        viewImage.loadFinished = true;
    }

    // True when the activity was started to pick an image.
    static boolean access$2600(ViewImage viewImage) {
        String action = viewImage.getIntent().getAction();
        return "android.intent.action.PICK".equals(action) || "android.intent.action.GET_CONTENT".equals(action);
    }

    /**
     * Single-choice dialog over the rotate array with the first item preselected;
     * RotateDialogListener acts on the choice.
     */
    static void access$3000(ViewImage viewImage) {
        new DialogBuilder(viewImage).setTitle(R.string.menu_rotate)
                .setSingleChoiceItems(R.array.rotate, 0, new RotateDialogListener(viewImage)).create().show();
    }

    private void createSlideShowController() {
        this.slideShowController = new SlideShowController(this);
    }

    /**
     * Removing first keeps only one hide pending, so each call pushes the hide back to 1.5 s from
     * now.
     */
    final void scheduleHideControls() {
        this.handler.removeCallbacks(this.hideControlsTask);
        this.handler.postDelayed(this.hideControlsTask, 1500L);
    }

    final void hideToolbar() {
        if (this.toolbar != null) {
            this.toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing in normal mode, so it can be called on every press. Otherwise it hides the
     * slide-show container, shows the normal one, clears the window flags, stops the controller
     * and resets the slide-show views.
     */
    final void exitSlideShow() {
        if (this.mode != 1) {
            findViewById(R.id.slideShowContainer).setVisibility(View.GONE);
            findViewById(R.id.abs).setVisibility(View.VISIBLE);
            Window host = getWindow();
            this.mode = 1;
            host.clearFlags(1152);
            if (this.slideShowController != null) {
                this.slideShowController.stop();
            }
            host.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImageViewTouchBase base = this.imageViews[1];
            // Marks that there is no reference point, so the first drag after leaving the slide
            // show pans by zero.
            base.lastX = -1;
            base.lastY = -1;
            for (ViewImage$ImageViewTouch iv : this.slideShowViews) {
                iv.resetImage();
            }
            this.slideShowOffsets = null;
            // With firstLayout set, goToImage reloads the current index without moving bitmaps
            // between views. After onPause the controller is null and this step is skipped.
            if (this.slideShowController != null) {
                this.firstLayout = true;
                goToImage(this.currentIndex);
            }
            this.scroller.requestLayout();
        }
    }

    /**
     * Moves the pager to index i, treating the views as a ring. Going back copies view 1 into view
     * 2 and view 0 into view 1; going forward copies view 1 into view 0 and view 2 into view 1, so
     * the neighbour already loaded becomes the middle view. The container then scrolls so the
     * middle view fills it, and the controller loads i with a PageCallback.
     */
    final void goToImage(int i) {
        if (this.zoomVisible) {
            // True when moving back; an i equal to currentIndex counts as forward.
            boolean cur1k = this.currentIndex > i;
            this.currentIndex = i;
            ImageViewTouchBase base = this.imageViews[1];
            base.transformMatrix.reset();
            base.setImageMatrix(base.getCombinedMatrix());
            if (!this.firstLayout) {
                if (cur1k) {
                    this.imageViews[2].copyFrom(this.imageViews[1]);
                    this.imageViews[1].copyFrom(this.imageViews[0]);
                } else {
                    this.imageViews[0].copyFrom(this.imageViews[1]);
                    this.imageViews[1].copyFrom(this.imageViews[2]);
                }
            }
            for (ViewImage$ImageViewTouch imageViewTouch : this.imageViews) {
                imageViewTouch.loaded = false;
            }
            // Scroll x at which the middle view fills the container: its width plus the 20-pixel
            // padding, e.g. 480 + 20 = 500.
            int hackGap = this.imageViews[1].getWidth() + 20;
            // firstLayout is used once per reset; exitSlideShow and onResume set it again.
            if (this.firstLayout) {
                this.firstLayout = false;
            } else if (cur1k) {
                this.scroller.getScrollX();
            } else {
                this.scroller.getScrollX();
            }
            // scrollTo moves at once without animation, so the new middle view shows immediately.
            this.scroller.scrollTo(hackGap, 0);
            PageCallback paged = new PageCallback(this);
            // Null after onPause, so no load is requested then.
            if (this.slideShowController != null) {
                this.slideShowController.loadImage(i, paged);
            }
            updateControls();
        }
    }

    /**
     * Shows the zoom controls if hidden, fades the prev/next buttons in or out over 500 ms so that
     * after the call each is visible only when a neighbour exists, and restarts the hide timer. A
     * button already in the right state is not animated. Example: at index 0 of 3, prev fades out
     * if shown and next fades in if hidden.
     */
    final void updateControls() {
        Animation anim;
        // Null after onPause until onResume creates it again, so nothing changes in between.
        if (this.zoomControls != null) {
            if (this.zoomControls.getVisibility() == View.GONE) {
                this.zoomControls.show();
                this.zoomControls.requestFocus();
            }
            boolean hasPrevious = this.currentIndex > 0;
            boolean hasNext = this.currentIndex < this.imageList.getCount() - 1;
            boolean prevVisible = this.prevButton.getVisibility() == View.VISIBLE;
            boolean nextVisible = this.nextButton.getVisibility() == View.VISIBLE;
            if (hasPrevious && !prevVisible) {
                anim = this.fadeInPrev;
                anim.setDuration(500L);
                anim.startNow();
                this.prevButton.setAnimation(anim);
                this.prevButton.setVisibility(View.VISIBLE);
            } else if (!hasPrevious && prevVisible) {
                anim = this.fadeOutPrev;
                anim.setDuration(500L);
                anim.startNow();
                this.prevButton.setAnimation(anim);
                this.prevButton.setVisibility(View.GONE);
            }
            if (hasNext && !nextVisible) {
                anim = this.fadeInNext;
                anim.setDuration(500L);
                anim.startNow();
                this.nextButton.setAnimation(anim);
                this.nextButton.setVisibility(View.VISIBLE);
            } else if (!hasNext && nextVisible) {
                anim = this.fadeOutNext;
                anim.setDuration(500L);
                anim.startNow();
                this.nextButton.setAnimation(anim);
                this.nextButton.setVisibility(View.GONE);
            }
            scheduleHideControls();
        }
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        int oldOrientation = this.lastOrientation;
        this.lastOrientation = newOrientation;
        // Only a real orientation change drops the bitmaps of the three pager views.
        if (newOrientation != oldOrientation) {
            for (ViewImage$ImageViewTouch v : this.imageViews) {
                v.setImageBitmapResetBase(null, false, true);
            }
        }
    }

    @Override // android.app.Activity
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Tracks pinch zoom and horizontal swipes before the views see the event, and sends events
     * that no child handles to the shown image view. While the toolbar is open, a touch above its
     * menu panel closes it, and every event goes to the views without gesture tracking.
     */
    @Override // android.app.Activity
    public boolean dispatchTouchEvent(MotionEvent m) {
        if (this.toolbar != null && this.toolbar.getVisibility() == View.VISIBLE) {
            View subToolbar = this.toolbar.findViewById(R.id.tool);
            if (subToolbar != null) {
                if (m.getY() < subToolbar.getTop()) {
                    hideToolbar();
                }
                return super.dispatchTouchEvent(m);
            }
        }
        // Masking with 255 drops the pointer index, so 0 is a press, 5 a further finger down, 6 a
        // finger up and 2 a move.
        int action = m.getAction() & 255;
        if (action == 0) {
            this.touchState = 1;
            this.touchDownX = (int) m.getX();
            this.touchActive = true;
        } else if (action == 5) {
            this.pinchDistance = TouchGestureDetector.getPointerDistance(m);
            // A second finger within 5 pixels leaves the gesture in one-finger mode.
            if (this.pinchDistance > 5.0f) {
                this.touchState = 2;
            }
        } else if (action == 6) {
            this.pinchDistance = 0.0f;
        }
        // After a swipe fires, further events are consumed here until the next press.
        if (!this.touchActive) {
            return true;
        }
        if (action == 2) {
            if (this.touchState == 2) {
                // Zoom steps need exactly two fingers; with three or more, moves are ignored.
                if (m.getPointerCount() == 2) {
                    float distance = TouchGestureDetector.getPointerDistance(m);
                    if (distance > 5.0f) {
                        // Each move over 5 pixels is compared with the last distance: spreading by
                        // more than 3 zooms in one step, and closing by more than 3 zooms out. The
                        // reference follows every such move, so fingers moving less than 3 pixels
                        // per event never zoom.
                        if (distance - this.pinchDistance > 3.0f) {
                            if (this.imageViews[1].zoomIn()) {
                                this.scaleStep--;
                            }
                        } else if (this.pinchDistance - distance > 3.0f && this.imageViews[1].zoomOut()) {
                            this.scaleStep++;
                        }
                        this.pinchDistance = distance;
                    }
                }
            } else if (this.touchState == 1) {
                int touchMoveX = (int) m.getX();
                // A fifth of the screen, or half when the scaled image is wider than the screen;
                // on a 480-wide screen that is 96 or 240.
                int threshholdX = screenWidth / 5;
                if (this.imageViews[1].getScaledWidth() > screenWidth) {
                    threshholdX = screenWidth / 2;
                }
                // A right swipe opens the previous file and a left swipe the next; switchingPage
                // and touchActive stop a second launch in the same gesture.
                if (touchMoveX - this.touchDownX > threshholdX) {
                    if (this.switchingPage) {
                        return true;
                    }
                    this.switchingPage = true;
                    this.touchActive = false;
                    openPreviousChapter();
                    return true;
                } else if (touchMoveX - this.touchDownX < (-threshholdX)) {
                    if (this.switchingPage) {
                        return true;
                    }
                    this.switchingPage = true;
                    this.touchActive = false;
                    openNextChapter();
                    return true;
                }
            }
        }
        // Events that no child handled go to slide-show view slideShowIndex in mode 2, or to the
        // middle view in mode 1; the result is true either way.
        boolean nonZoomView = super.dispatchTouchEvent(m);
        if (!nonZoomView) {
            if (this.mode == 2) {
                this.slideShowViews[this.slideShowIndex].handleTouch(m);
            } else if (this.mode == 1) {
                this.imageViews[1].handleTouch(m);
            }
        }
        return true;
    }

    @Override // com.nd.android.pandareader.SuperViewerActivity
    public ViewerCategory getActivityType() {
        return ViewerCategory.view_image;
    }

    @Override // android.app.Activity
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.lastOrientation = getResources().getConfiguration().orientation;
        setDefaultKeyMode(2);
        requestWindowFeature(1);
        // Kept for onResume, which builds the UI and restores the saved URI.
        this.savedState = icicle;
    }

    @Override // com.nd.android.pandareader.SuperViewerActivity
    public void onSkinChanged(boolean isNight) {
        // Reloads the skin resources and reapplies them to the toolbar's menu panel before the
        // base class handles the change.
        SkinManager.getInstance().reload();
        if (this.toolbar != null) {
            SkinManager.getInstance().applySkin(MenuGridPanel.class, this.toolbar.findViewById(R.id.tool));
        }
        super.onSkinChanged(isNight);
    }

    /**
     * Saves the shown image's URI, adding the launching URI's bucketId query parameter when
     * present, plus a slideshow flag in mode 2. onResume reads the URI back.
     */
    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImageItem imageItem = this.imageList.getImageAt(this.currentIndex);
        if (imageItem != null) {
            Uri u = imageItem.getUri();
            String bucket = null;
            if (getIntent() != null && getIntent().getData() != null) {
                bucket = getIntent().getData().getQueryParameter("bucketId");
            }
            outState.putString("uri", (bucket != null ? u.buildUpon().appendQueryParameter("bucketId", bucket).build() : u).toString());
        }
        if (this.mode == 2) {
            outState.putBoolean("slideshow", true);
        }
    }

    /**
     * Builds the whole screen on every resume, since onPause releases the zoom controls, the
     * controller, the list and the bitmaps. setContentView comes first because every later
     * findViewById depends on it.
     */
    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        Bundle b = this.savedState;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.viewimage);
        this.toolbar = View.inflate(this, R.layout.image_toolbar, null);
        // The menu panel and its surrounding layout both go to toolbarClickListener, and the six
        // items go to menuClickListener.
        this.toolbar.findViewById(R.id.tool).setOnClickListener(this.toolbarClickListener);
        this.toolbar.findViewById(R.id.layout_menu).setOnClickListener(this.toolbarClickListener);
        this.toolbar.findViewById(R.id.menu_item_1).setOnClickListener(this.menuClickListener);
        this.toolbar.findViewById(R.id.menu_item_2).setOnClickListener(this.menuClickListener);
        this.toolbar.findViewById(R.id.menu_item_3).setOnClickListener(this.menuClickListener);
        this.toolbar.findViewById(R.id.menu_item_4).setOnClickListener(this.menuClickListener);
        this.toolbar.findViewById(R.id.menu_item_5).setOnClickListener(this.menuClickListener);
        this.toolbar.findViewById(R.id.menu_item_6).setOnClickListener(this.menuClickListener);
        // The toolbar starts hidden; the menu key toggles it.
        hideToolbar();
        SkinManager.getInstance().applySkin(MenuGridPanel.class, this.toolbar.findViewById(R.id.tool));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        // Added over the content with MATCH_PARENT (-1) in both directions.
        addContentView(this.toolbar, lp);
        this.imageViews[0] = (ViewImage$ImageViewTouch) findViewById(R.id.image1);
        this.imageViews[1] = (ViewImage$ImageViewTouch) findViewById(R.id.image2);
        this.imageViews[2] = (ViewImage$ImageViewTouch) findViewById(R.id.image3);
        this.scroller = (ViewImage$ScrollHandler) findViewById(R.id.scroller);
        createSlideShowController();
        this.lastPosition = -1;
        this.slideShowViews[0] = (ViewImage$ImageViewTouch) findViewById(R.id.image1_slideShow);
        this.slideShowViews[1] = (ViewImage$ImageViewTouch) findViewById(R.id.image2_slideShow);
        ViewImage$ImageViewTouch[] imageViewTouchArr = this.slideShowViews;
        int length = imageViewTouchArr.length;
        for (int i = 0; i < length; i++) {
            ViewImage$ImageViewTouch image = imageViewTouchArr[i];
            image.setImageBitmapResetBase(null, true, true);
            image.setVisibility(View.INVISIBLE);
        }
        Uri uri;
        // Any exception while reading the extras, such as missing extras or a missing filepath,
        // leaves uri null. The activity then finishes unless a saved URI exists.
        try {
            this.compressFileAbsolutePath = getIntent().getStringExtra("compressFileAbsolutePath");
            this.filePath = getIntent().getStringExtra("filepath");
            this.from = getIntent().getStringExtra("from");
            this.fileList = getIntent().getStringArrayListExtra("fileList");
            uri = Uri.parse(this.filePath);
            this.scaleStep = getIntent().getIntExtra("scaleStep", 0);
            Logger.debug("-- initData -- " + this.scaleStep + " ----");
            // rotateSetp is the key as spelled; the chapter methods send the same key.
            this.rotateStep = getIntent().getIntExtra("rotateSetp", 0);
            Bundle bundle = getIntent().getExtras();
            this.compressEntryIdList = bundle.getStringArrayList("compressEntryIdList");
            this.filePathList = bundle.getStringArrayList("filePathList");
            this.slideShowFileList = bundle.getStringArrayList("fileList");
            this.filePosition = bundle.getInt("filePosition");
        } catch (Exception localException) {
            uri = null;
        }
        // A URI saved by onSaveInstanceState wins over the intent's filepath.
        if (b != null && b.containsKey("uri")) {
            uri = Uri.parse(b.getString("uri"));
        }
        if (uri == null) {
            finish();
        } else {
            // Sort preference: the value ascending selects order 1, and any other value or none
            // selects 2.
            String sorder = this.preferences.getString("pref_gallery_sort_key", null);
            this.ascending = false;
            if (sorder != null) {
                this.ascending = sorder.equals("ascending");
            }
            // The list is built from the chosen URI and sort order; onPause closes it.
            this.imageList = ImageListFactory.createImageList(uri, this, this.ascending ? 1 : 2);
            uri.buildUpon().query(null).build();
            View zoomControls = getZoomControls();
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rootLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(12);
            layoutParams.addRule(14);
            rl.addView(zoomControls, layoutParams);
            this.nextButton = findViewById(R.id.next_image);
            this.prevButton = findViewById(R.id.prev_image);
        }
        if (this.pendingReload) {
            this.pendingReload = false;
        }
        if (this.imageList == null || this.imageList.getCount() == 0) {
            finish();
        }
        if (this.slideShowController == null) {
            createSlideShowController();
        }
        for (ViewImage$ImageViewTouch iv : this.imageViews) {
            iv.setImageBitmap(null, true);
        }
        // firstLayout makes the first goToImage load without shifting views between slots.
        this.firstLayout = true;
        // The listener runs after the scroller's next layout whose size or position changed.
        this.scroller.setLayoutListener(new ScrollLayoutListener(this));
    }

    /**
     * Created once per resume, since onPause drops it, and starts hidden with zoom speed 0. The
     * hide task is also created here, so scheduleHideControls needs this to have run first.
     */
    public View getZoomControls() {
        if (this.zoomControls == null) {
            this.zoomControls = new ZoomControls(this);
            this.zoomControls.setVisibility(View.GONE);
            this.zoomControls.setZoomSpeed(0L);
            this.hideControlsTask = new HideControlsTask(this);
            this.zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
            this.zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
        }
        return this.zoomControls;
    }

    /**
     * Order matters: the controller is stopped, shut down and nulled before exitSlideShow, so that
     * call does not reload the current image. Then the list is closed, and every pager and
     * slide-show view is cleared and given a null bitmap.
     */
    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rootLayout);
        Logger.debug("root.removeView(zoomControls);");
        if (this.zoomControls != null) {
            root.removeView(this.zoomControls);
            this.zoomControls = null;
        }
        this.slideShowController.stop();
        this.slideShowController.shutdown();
        this.slideShowController = null;
        exitSlideShow();
        if (this.imageList != null) {
            this.imageList.close();
        }
        ViewImage$ImageViewTouch[] imageViewTouchArr = this.imageViews;
        int length = imageViewTouchArr.length;
        for (int i = 0; i < length; i++) {
            ImageViewTouchBase iv = imageViewTouchArr[i];
            iv.clear();
            iv.setImageBitmap(null, true);
        }
        ViewImage$ImageViewTouch[] imageViewTouchArr2 = this.slideShowViews;
        int length2 = imageViewTouchArr2.length;
        for (int i2 = 0; i2 < length2; i2++) {
            ImageViewTouchBase iv2 = imageViewTouchArr2[i2];
            iv2.clear();
            iv2.setImageBitmap(null, true);
        }
    }

    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
    }

    /**
     * Within a .zip or .rar archive, steps filePosition back by one and extracts that entry under
     * /temp/. It opens the entry in VipImage if the name has an image suffix, otherwise in
     * TextViewerActivity, then finishes. Outside an archive it finds filePath in fileList and
     * opens the previous path in VipImage. At the start of the list it shows a toast and clears
     * switchingPage, so a later swipe can try again.
     */
    final void openPreviousChapter() {
        Logger.debugLocation();
        if (this.compressFileAbsolutePath != null && (this.compressFileAbsolutePath.endsWith(".zip") || this.compressFileAbsolutePath.endsWith(".rar"))) {
            if (this.filePosition <= 0) {
                Toast.makeText(this, getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
                this.switchingPage = false;
                return;
            }
            // Moved before extraction, so the new viewer receives the new position.
            this.filePosition--;
            String fileName = this.filePathList.get(this.filePosition);
            Intent nextFile;
            int chapterIndex = -1;
            String path;
            if (this.compressFileAbsolutePath.endsWith(".zip")) {
                // Zip entries are extracted by numeric entry id. An IOException is logged and
                // ends the viewer with a long toast.
                chapterIndex = Integer.parseInt(this.compressEntryIdList.get(this.filePosition));
                ZipCompressFile file = new ZipCompressFile(this.compressFileAbsolutePath);
                try {
                    file.extractIndexAsTempFile(fileName, chapterIndex);
                } catch (IOException e) {
                    Logger.error(e);
                    Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Zip entries are looked up under /temp/ by their name as is; other archives have
                // backslashes turned into the platform separator.
                path = StorageUtils.resolvePath("/temp/" + this.filePathList.get(this.filePosition));
            } else {
                try {
                    CompressFileFactory.createCompressFile(this.compressFileAbsolutePath).extractEntry(fileName, true);
                } catch (Exception e2) {
                    Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                path = StorageUtils.resolvePath("/temp/" + fileName.replace("\\", File.separator));
            }
            // Image entries open in VipImage with the zoom and rotation steps carried over, and
            // the archive state goes along in a bundle.
            if (AppUtils.endsWithResourceSuffix(path, R.array.fileEndingImage)) {
                nextFile = new Intent(this, VipImage.class);
                nextFile.putStringArrayListExtra("fileList", this.fileList);
                nextFile.putExtra("absolutePath", path);
                nextFile.putExtra("scaleStep", this.scaleStep);
                nextFile.putExtra("rotateSetp", this.rotateStep);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putBoolean("isFromHistory", true);
                bundle.putStringArrayList("filePathList", this.filePathList);
                bundle.putStringArrayList("fileList", this.slideShowFileList);
                bundle.putStringArrayList("compressEntryIdList", this.compressEntryIdList);
                bundle.putString("compressFileAbsolutePath", this.compressFileAbsolutePath);
                bundle.putInt("filePosition", this.filePosition);
                nextFile.putExtras(bundle);
                startActivity(nextFile);
                FavoriteDatabase ls = new FavoriteDatabase();
                ls.openDatabase();
                // Records the entry with progress 0; chapterIndex stays -1 for archives that are
                // not zip.
                ls.updateReadProgress(this.compressFileAbsolutePath, fileName, chapterIndex, 0);
                ls.close();
            } else {
                // Other entries open the archive itself in TextViewerActivity, passing the entry
                // as chapterName and chapterIndex.
                nextFile = new Intent(this, TextViewerActivity.class);
                nextFile.putStringArrayListExtra("fileList", this.fileList);
                nextFile.putExtra("absolutePath", this.compressFileAbsolutePath);
                Bundle bundle2 = new Bundle();
                bundle2.putString("from", "RARBrowser");
                bundle2.putBoolean("isFromHistory", true);
                bundle2.putStringArrayList("filePathList", this.filePathList);
                bundle2.putStringArrayList("fileList", this.slideShowFileList);
                bundle2.putStringArrayList("compressEntryIdList", this.compressEntryIdList);
                bundle2.putString("compressFileAbsolutePath", this.compressFileAbsolutePath);
                bundle2.putInt("filePosition", this.filePosition);
                bundle2.putInt("chapterIndex", chapterIndex);
                bundle2.putString("chapterName", fileName);
                nextFile.putExtras(bundle2);
                startActivity(nextFile);
            }
            finish();
            return;
        }
        // An index of 0 or below counts as the first picture and only shows a toast.
        int index = AppUtils.indexOfString(this.filePath, this.fileList);
        if (index <= 0) {
            Toast.makeText(getBaseContext(), R.string.vipImage_label_firstVipPicAlready, Toast.LENGTH_SHORT).show();
            this.switchingPage = false;
            return;
        }
        int previousIndex = index - 1;
        Intent imageIntent = new Intent(this, VipImage.class);
        imageIntent.putStringArrayListExtra("fileList", this.fileList);
        imageIntent.putExtra("absolutePath", this.fileList.get(previousIndex));
        imageIntent.putExtra("scaleStep", this.scaleStep);
        imageIntent.putExtra("rotateSetp", this.rotateStep);
        imageIntent.putExtra("from", "directory");
        startActivity(imageIntent);
        finish();
    }

    /**
     * Same flow as openPreviousChapter but going forward. The end test is on the last index of
     * filePathList, and outside archives it shows the last-picture toast.
     */
    final void openNextChapter() {
        Logger.debugLocation();
        if (this.compressFileAbsolutePath != null && (this.compressFileAbsolutePath.endsWith(".zip") || this.compressFileAbsolutePath.endsWith(".rar"))) {
            // Only the exact last index stops here; any other position moves on by one.
            if (this.filePosition == this.filePathList.size() - 1) {
                Toast.makeText(this, getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
                this.switchingPage = false;
                return;
            }
            this.filePosition++;
            String fileName = this.filePathList.get(this.filePosition);
            Intent nextFile;
            int chapterIndex = -1;
            String path;
            if (this.compressFileAbsolutePath.endsWith(".zip")) {
                // chapterIndex is parsed from the entry id list, so a non-numeric id throws
                // NumberFormatException.
                chapterIndex = Integer.parseInt(this.compressEntryIdList.get(this.filePosition));
                ZipCompressFile file = new ZipCompressFile(this.compressFileAbsolutePath);
                try {
                    file.extractIndexAsTempFile(fileName, chapterIndex);
                } catch (IOException e) {
                    Logger.error(e);
                    Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                path = StorageUtils.resolvePath("/temp/" + this.filePathList.get(this.filePosition));
            } else {
                try {
                    CompressFileFactory.createCompressFile(this.compressFileAbsolutePath).extractEntry(fileName, true);
                } catch (Exception e2) {
                    Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                path = StorageUtils.resolvePath("/temp/" + fileName.replace("\\", File.separator));
            }
            if (AppUtils.endsWithResourceSuffix(path, R.array.fileEndingImage)) {
                nextFile = new Intent(this, VipImage.class);
                nextFile.putStringArrayListExtra("fileList", this.fileList);
                nextFile.putExtra("absolutePath", path);
                nextFile.putExtra("scaleStep", this.scaleStep);
                Logger.debug("-- turnNextFile -- " + this.scaleStep + " ----");
                nextFile.putExtra("rotateSetp", this.rotateStep);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putBoolean("isFromHistory", true);
                bundle.putStringArrayList("filePathList", this.filePathList);
                bundle.putStringArrayList("fileList", this.slideShowFileList);
                bundle.putStringArrayList("compressEntryIdList", this.compressEntryIdList);
                bundle.putString("compressFileAbsolutePath", this.compressFileAbsolutePath);
                bundle.putInt("filePosition", this.filePosition);
                nextFile.putExtras(bundle);
                startActivity(nextFile);
                FavoriteDatabase ls = new FavoriteDatabase();
                ls.openDatabase();
                // The last entry of the archive counts as fully read.
                boolean isLast = this.filePosition >= this.filePathList.size() - 1;
                ls.updateReadProgress(this.compressFileAbsolutePath, fileName, chapterIndex, isLast ? 100 : 0);
                ls.close();
            } else {
                nextFile = new Intent(this, TextViewerActivity.class);
                nextFile.putStringArrayListExtra("fileList", this.fileList);
                nextFile.putExtra("absolutePath", this.compressFileAbsolutePath);
                Bundle bundle2 = new Bundle();
                bundle2.putString("from", "RARBrowser");
                bundle2.putBoolean("isFromHistory", true);
                bundle2.putStringArrayList("filePathList", this.filePathList);
                bundle2.putStringArrayList("fileList", this.slideShowFileList);
                bundle2.putStringArrayList("compressEntryIdList", this.compressEntryIdList);
                bundle2.putString("compressFileAbsolutePath", this.compressFileAbsolutePath);
                bundle2.putInt("filePosition", this.filePosition);
                bundle2.putInt("chapterIndex", chapterIndex);
                bundle2.putString("chapterName", fileName);
                nextFile.putExtras(bundle2);
                startActivity(nextFile);
            }
            finish();
            return;
        }
        int index = AppUtils.indexOfString(this.filePath, this.fileList);
        // A null fileList, or a current file at its end, shows the last-picture toast and clears
        // switchingPage.
        if (this.fileList != null && index < this.fileList.size() - 1) {
            int nextIndex = index + 1;
            Intent imageIntent = new Intent(this, VipImage.class);
            imageIntent.putStringArrayListExtra("fileList", this.fileList);
            imageIntent.putExtra("absolutePath", this.fileList.get(nextIndex));
            imageIntent.putExtra("scaleStep", this.scaleStep);
            Logger.debug("-- turnNextFile -- " + this.scaleStep + " ----");
            imageIntent.putExtra("rotateSetp", this.rotateStep);
            imageIntent.putExtra("from", "directory");
            startActivity(imageIntent);
            finish();
        } else {
            Toast.makeText(getBaseContext(), R.string.vipImage_label_lastVipPicAlready, Toast.LENGTH_SHORT).show();
            this.switchingPage = false;
        }
    }

    /**
     * Key code 82, Android's menu key, toggles the toolbar and is consumed; other keys go to the
     * base class.
     */
    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case 82:
                if (this.toolbar != null && this.toolbar.getVisibility() == View.VISIBLE) {
                    hideToolbar();
                } else if (this.toolbar != null) {
                    this.toolbar.setVisibility(View.VISIBLE);
                }
                result = true;
                break;
        }
        return result || super.onKeyDown(keyCode, event);
    }
}
