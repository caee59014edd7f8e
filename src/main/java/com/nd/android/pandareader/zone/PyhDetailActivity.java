/*
 * Shows a detail page whose content is a StyleLayout loading a URL taken from the intent, with the
 * device id appended. It also has a top bar with back and share buttons and an optional
 * highlighted block. onCreate builds the request handler, image loader and bitmap cache;
 * initStyleLayout then attaches them to the StyleLayout, either at once or, when the activity
 * starts with animation, after a handler message sent 250 ms later. The static helpers bindStyle4
 * and bindShareData take loaded NdStyleFormData and fill the highlighted block and the share
 * payload, using setTextAsync and loadCover for its views. The destroyed flag is guarded by the
 * activity's lock, so a late initStyleLayout does nothing once onDestroy has begun releasing those
 * objects.
 */
package com.nd.android.pandareader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.style.BaseStyleActivity;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm17;
import com.nd.netprotocol.FormEntity.StyleForm4;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdStyleFormData;

public class PyhDetailActivity extends BaseStyleActivity implements View.OnClickListener {

	/**
	 * Set in onDestroy and read in initStyleLayout, both inside synchronized(this).
	 */
	private boolean destroyed;
	String pageTitle;
	ZoneStyleManager styleBuilder;
	private RequestHandler dataPuller;
	ImageLoader drawablePuller;
	BitmapCache styleObserver;
	StyleLayout styleLayout;
	/**
	 * Href of the bound StyleForm4 form; hideRightImgText routes to it.
	 */
	String backGroundHref;
	private ImageButton backButton;
	ViewGroup rootView;
	/**
	 * Created before the early return in onCreate, so getNdActionHandler and the hideDownloadAnim
	 * calls have an object even on that path.
	 */
	private DownloadAnimHelper ndActionHelper = null;
	/**
	 * Set by setGiftHintPending; the next onResume shows the gift hint once and clears the flag.
	 */
	private boolean showGiftHint = false;
	Handler handler = new DetailHandler(this);
	/**
	 * Screen width minus 30 dp, set in onCreate.
	 */
	int contentWidth;
	/**
	 * Filled by bindShareData; the share button does nothing while it is null.
	 */
	ShareContent shareData;
	private TextView titleView;
	private String visitUrl;
	/**
	 * Read from the same extra that triggers the early finish in onCreate when no user is logged
	 * in.
	 */
	boolean fromUserGrade;
	TextView rightView;
	private com.nd.android.pandareader.zone.style.view.StyleFormCallback styleViewListener = new DetailStyleCallback(this);
	private com.nd.android.pandareader.zone.style.view.OnStyleClickListener styleClickListener = new DetailStyleClickListener(this);

	public String getBackGroundHref() {
		return this.backGroundHref;
	}

	public final void setGiftHintPending() {
		this.showGiftHint = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ndActionHelper = new DownloadAnimHelper(this);
		// finish() does not stop onCreate, so the rest of the setup is skipped by returning here.
		if(getIntent().getBooleanExtra("param_key_from_usergrade", false) && !SessionManager.isLoggedIn()){
			finish();
			return;
		}
		// Inside the activity group the layout is inflated without being attached, and
		// findViewById is redirected to rootView. Outside the group it becomes the content view
		// and rootView is looked up in it.
		if (isInPandareaderActivityGroup()){
			rootView = (ViewGroup) View.inflate(this, R.layout.layout_pyh_detail, null);
		} else {
			setContentView(R.layout.layout_pyh_detail);
			rootView = (ViewGroup) findViewById(R.id.root_view_id);
		}
		destroyed = false;
		styleBuilder = new ZoneStyleManager();
		dataPuller = new RequestHandler();
		drawablePuller = new ImageLoader();
		styleObserver = BitmapCache.create();
		// Example: if 30 dp is 90 px on a 1080 px wide screen, contentWidth is 990.
		contentWidth = ScreenSize.getCurrent().width - AppUtils.dpToPixels(30.0F);
		ZoneStyleManager.loadConfigIfMissing(dataPuller, null);
		visitUrl = getIntent().getStringExtra("code_visit_url");
		// The device id is added with "&", so it is appended as one more query parameter to
		// whatever the URL already holds.
		if (!TextUtils.isEmpty(visitUrl)) {
			visitUrl += "&imei=" + NdbBook.getDeviceId(ApplicationInit.appContext);
		}
		pageTitle = getIntent().getStringExtra("param_key_title");
		fromUserGrade = getIntent().getBooleanExtra("param_key_from_usergrade", false);
		// With animation, initStyleLayout is not called here; message 0 is posted to handler with
		// a 250 ms delay instead.
		if(getIntent().getBooleanExtra("start_with_animation", false)){
			handler.sendEmptyMessageDelayed(0, 250);
		}else{
			this.initStyleLayout();
		}
	}

	//无animation启动时直接调用；有animation启动时延时执行.
	public final void initStyleLayout() {
		// Takes the same lock as onDestroy, so the layout is never wired after the activity is
		// marked destroyed; nothing happens either when rootView is missing.
		synchronized (this) {
			if (destroyed || rootView == null)
			return;
			backButton = ((ImageButton) rootView.findViewById(R.id.back));
			backButton.setOnClickListener(this);
			titleView = ((TextView) rootView.findViewById(R.id.style_title));
			updateTitle();
			rightView = ((TextView)rootView.findViewById(R.id.right_view));
			rightView.setVisibility(View.VISIBLE);
			rightView.setBackgroundResource(R.drawable.btn_pyh_share_selector);
			rightView.setOnClickListener(this);
			// The share button starts disabled, and onClick still checks shareData before using
			// it.
			rightView.setEnabled(false);
			styleLayout = ((StyleLayout) rootView.findViewById(R.id.style_content));
			styleLayout.setStyleFormCallback(styleViewListener);
			styleLayout.setDrawablePullover(this.drawablePuller);
			styleLayout.setStyleViewBuilder(this.styleBuilder);
			styleLayout.setDataPullover(this.dataPuller);
			styleLayout.setStyleDrawableObserver(this.styleObserver);
			styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPixels(14.0F));
			styleLayout.setOnStyleClickListener(this.styleClickListener);
			// The URL is loaded only after the image loader, style builder, request handler,
			// bitmap cache and both listeners are attached to the layout.
			styleLayout.loadUrl(visitUrl, false);
			SkinManager.getInstance().registerView(styleLayout);
			return;
		}		
	}

	@Override
	public View findViewById(int id) {
		if (this.isInPandareaderActivityGroup() && null != rootView){
			return rootView.findViewById(id);
		}else {
			return super.findViewById(id);
		}
	}
	
	public ActionHandler getNdActionHandler() {
		return this.ndActionHelper.getActionHandler();
	}

	@Override
	 public boolean onFlingExitExcute() {
		finish();
		return true;
	}

	@Override
	 public void onSkinChanged(boolean isEverApplied) {
		// Reapplies the skin to both block titles and to every StyleContentPanel under rootView.
		notifySkinChanged();
		SkinManager.getInstance().applySkin(findViewById(R.id.leftTitle),false);
		SkinManager.getInstance().applySkin(findViewById(R.id.rightTitle), false);
		SkinManager.getInstance().applySkinByType(com.nd.android.pandareader.skin.StyleContentPanel.class, rootView);
	}

	@Override
	public final void onRefreshStyle(boolean loadIfMissing, boolean updateIfAvailable) {
		// styleLayout can still be null while initStyleLayout waits for the delayed start, so the
		// layout is refreshed only when it exists.
		super.onRefreshStyle(loadIfMissing, updateIfAvailable);
		if (styleLayout != null)
		styleLayout.refreshStyle(loadIfMissing, updateIfAvailable);
	}

	@Override
	public final void onSignInStateChanged() {
		super.onSignInStateChanged();
		if (styleLayout != null)
		styleLayout.refreshAfterSignIn();
	}

	@Override
	protected void onResume() {
		ndActionHelper.hideDownloadAnim();
		if (this.showGiftHint) {
			// Shown at most once per setGiftHintPending call, because the flag is cleared right
			// after posting.
			ToastHelper.postText(getString(R.string.send_gift_hint), 1, AppUtils.dpToPixels(130.0F));
			this.showGiftHint = false;
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		 super.onNewIntent(intent);
		ndActionHelper.hideDownloadAnim();
		setIntent(intent);
		// A new URL reloads the layout. Without one, a changed source applies the pending refresh;
		// otherwise the history state captured in onPause is restored.
		String newVisitUrl = getIntent().getStringExtra("code_visit_url");
		if (!TextUtils.isEmpty(newVisitUrl)) {
		    if(styleLayout!=null){
			styleLayout.loadUrlWithOptions(newVisitUrl, false, true, false);}
		} else {
			if (isSourceChanged()) {
				applyPendingRefresh();
			}else {
				if(styleLayout!=null&&styleLayout != null){
					styleLayout.setHistoryState(styleLayout.getSavedHistoryState());
				}
			}
		}
	}

	@Override
	 public void finish() {
		// Inside the activity group, when going back is not allowed, the activity is not finished:
		// it records its name and opens BookStoreActivity instead.
		boolean allowBack = ActivityNavigator.isBackAllowed(this);
		if(!allowBack&&isInPandareaderActivityGroup()){
			ActivityNavigator.recordActivityName(this);
    	    ActivityNavigator.launchActivity(this, BookStoreActivity.class);
		}else{
			super.finish(true);  
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (styleLayout != null) {
			// Captures the layout's history state so onNewIntent can restore it when no new URL
			// arrives.
			styleLayout.setmHistoryState(styleLayout.captureHistoryState());
		}
	}

	@Override
	protected void onDestroy() {
		// Marks the activity destroyed under the lock before releasing anything. The fields are
		// then nulled, so loadCover and the other null checks skip them.
		synchronized (this) {
			destroyed = true;
		}
		if (styleLayout != null) {
			styleLayout.release();
		}
		if (styleBuilder != null) {
			styleBuilder.clearPool();
			styleBuilder = null;
		}
		if (dataPuller != null) {
			dataPuller.cancel();
			dataPuller = null;
		}
		if (drawablePuller != null) {
			drawablePuller.clearPending();
			drawablePuller.clearCache();
			drawablePuller.release();
			drawablePuller = null;
		}
		if (styleObserver != null) {
			styleObserver.recycleAll();
			styleObserver = null;
		}
		super.onDestroy();
	}

	@Override
	 public View getRootView() {
		return rootView;
	}

	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true, so the default key handling never sees it; every other key
		// goes to super.
		boolean stopProcess = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopProcess = true;
			finish();
			break;
		default:
			break;
		}
		return stopProcess || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_view:
			//分享按钮的點擊事件
			if(shareData != null){
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("shareData", shareData);
				Intent intent = new Intent(this,ShareMenuActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	final void updateTitle() {
		if(titleView!=null){
			titleView.setText(pageTitle);
			SkinManager.getInstance().applySkin(titleView, false);
		}		
	}

	/**
	 * Fills the highlighted block from the first StyleForm4 with showType 1 and hides the block
	 * when none is found, including when data is null or empty.
	 */
	static void bindStyle4(PyhDetailActivity activity, NdStyleFormData data) {
		boolean hideStyle4 = true;
		if (data != null && data.formList != null && !data.formList.isEmpty()) {
			for (FormEntity entity : data.formList) {
				// Only WIN_MIX entities with items are searched. The break ends the scan of the
				// current entity only, so a later entity with a matching form binds its values
				// over the earlier ones.
				if (entity != null && entity.style == FormStyle.WIN_MIX && entity.dataItemList != null
						&& !entity.dataItemList.isEmpty()) {
					int size = entity.dataItemList.size();
					for (int i = 0; i < size; i++) {
						StyleForm styleForm = entity.dataItemList.get(i);
						if (styleForm != null && styleForm instanceof StyleForm4) {
							StyleForm4 form = (StyleForm4) styleForm;
							if (form.showType == 1) {
								activity.backGroundHref = form.backGroundHref;
								FrameLayout style4 = (FrameLayout) activity.findViewById(R.id.style4);
								if (style4 != null) {
									style4.setVisibility(View.VISIBLE);
								}
								// A non-empty rightImg selects the right-image layout; otherwise
								// the left layout, with its optional rating, is used.
								if (!TextUtils.isEmpty(form.rightImg)) {
									RelativeLayout rightLayout = (RelativeLayout) activity.findViewById(R.id.isRightImg);
									if (rightLayout != null) {
										rightLayout.setVisibility(View.VISIBLE);
										rightLayout.setOnClickListener(new ActionClickListener(activity, form.href));
									}
									activity.setTextAsync(R.id.rightTitle, form.title, true);
									activity.setTextAsync(R.id.rightSubTitle, form.introduce, false);
									int imgType = form.imgType;
									String rightImg = form.rightImg;
									if (!TextUtils.isEmpty(rightImg)) {
										ImageView coverView = null;
										// imgType picks the cover view and size: 0 is a 53x71 dp
										// book cover, 1 a rounded 53x53 dp app cover, and 2 a
										// 71x53 dp news cover. Any other value shows no cover.
										if (imgType == 0) {
											coverView = (ImageView) activity.findViewById(R.id.right_book_cover);
											activity.loadCover(coverView, rightImg, AppUtils.dpToPixels(53.0F),
													AppUtils.dpToPixels(71.0F), false);
										} else if (imgType == 1) {
											coverView = (ImageView) activity.findViewById(R.id.right_app_cover);
											activity.loadCover(coverView, rightImg, AppUtils.dpToPixels(53.0F),
													AppUtils.dpToPixels(53.0F), true);
										} else if (imgType == 2) {
											coverView = (ImageView) activity.findViewById(R.id.right_news_cover);
											activity.loadCover(coverView, rightImg, AppUtils.dpToPixels(71.0F),
													AppUtils.dpToPixels(53.0F), false);
										}
										if (coverView != null) {
											coverView.setVisibility(View.VISIBLE);
										}
									}
								} else {
									LinearLayout leftLayout = (LinearLayout) activity.findViewById(R.id.isLeftImg);
									if (leftLayout != null) {
										leftLayout.setVisibility(View.VISIBLE);
										leftLayout.setOnClickListener(new ActionClickListener(activity, form.href));
									}
									activity.setTextAsync(R.id.leftTitle, form.title, true);
									activity.setTextAsync(R.id.leftSubTitle, form.introduce, false);
									String star = form.star;
									RatingBar ratingBar = (RatingBar) activity.findViewById(R.id.leftStar);
									if (!TextUtils.isEmpty(star) && ratingBar != null) {
										// star is parsed as a float, so "4.5" shows four and a
										// half stars; a non-numeric value makes Float.parseFloat
										// throw.
										ratingBar.setRating(Float.parseFloat(star));
										ratingBar.setVisibility(View.VISIBLE);
									}
									int imgType = form.imgType;
									String img = form.img;
									if (!TextUtils.isEmpty(img)) {
										activity.findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
										ImageView coverView = null;
										if (imgType == 0) {
											coverView = (ImageView) activity.findViewById(R.id.left_book_cover);
											activity.loadCover(coverView, img, AppUtils.dpToPixels(53.0F),
													AppUtils.dpToPixels(71.0F), false);
										} else if (imgType == 1) {
											coverView = (ImageView) activity.findViewById(R.id.left_app_cover);
											activity.loadCover(coverView, img, AppUtils.dpToPixels(53.0F),
													AppUtils.dpToPixels(53.0F), true);
										} else if (imgType == 2) {
											coverView = (ImageView) activity.findViewById(R.id.left_news_cover);
											activity.loadCover(coverView, img, AppUtils.dpToPixels(71.0F),
													AppUtils.dpToPixels(53.0F), false);
										}
										if (coverView != null) {
											coverView.setVisibility(View.VISIBLE);
										}
									}
								}
								// The badge text is shown for either layout when it is non-empty.
								if (!TextUtils.isEmpty(form.rightImgText)) {
									TextView rightImgText = (TextView) activity.findViewById(R.id.rightImgText);
									if (rightImgText != null) {
										rightImgText.setVisibility(View.VISIBLE);
										rightImgText.setText(form.rightImgText);
									}
								}
								hideStyle4 = false;
								break;
							}
						}
					}
				}
			}
		}
		// hideStyle4 stays true when no form was bound, and then the block is set to GONE.
		FrameLayout style4 = (FrameLayout) activity.findViewById(R.id.style4);
		if (style4 != null && hideStyle4) {
			style4.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing for empty text or a missing view. Otherwise a TextLoadTask sets the text, with
	 * clipEdge passed as true for titles and false for subtitles.
	 */
	final void setTextAsync(int viewId, String text, boolean clipEdge) {
		TextView textView = (TextView) findViewById(viewId);
		if (TextUtils.isEmpty(text) || textView == null) {
			return;
		}
		TextLoadTask loadTask = new TextLoadTask(this, text, textView, clipEdge);
		loadTask.execute(new Void[0]);
	}

	final void loadCover(ImageView coverView, String code, int width, int height, boolean rounded) {
		// Requests are dropped once onDestroy has nulled drawablePuller. The callback carries the
		// target size in pixels and whether to round the corners.
		if (drawablePuller != null)
		this.drawablePuller.submit(0, null, code, 0, new ImageLoadCallback(this, coverView, width, height, rounded));
	}

	public final void hideRightImgText() {
		// Routes backGroundHref with the flag set, hides the badge, then refreshes styles with
		// loadIfMissing and updateIfAvailable both true.
		ActionRouter.forActivity(this).handleUrlWithFlag(backGroundHref, true);
		((TextView)findViewById(R.id.rightImgText)).setVisibility(View.GONE);
		onRefreshStyle(true, true);
	}

	public final boolean isRightImgTextHidden() {
		// True only for GONE, so an INVISIBLE badge counts as not hidden.
		return ((TextView)findViewById(R.id.rightImgText)).getVisibility() == View.GONE;
	}

	/**
	 * Builds the share payload from the first StyleForm17 in each PYH_CONTENT entity. The break
	 * ends only that entity's scan, so the last matching entity wins. href fills both the URL and
	 * the target URL, and the content comes from pyh_share_content formatted with menuTitle and
	 * title. shareData is left unchanged when nothing matches.
	 */
	static void bindShareData(PyhDetailActivity activity, NdStyleFormData data) {
		if (data != null && data.formList != null && !data.formList.isEmpty()) {
			for (FormEntity entity : data.formList) {
				if (entity != null && entity.style == FormStyle.PYH_CONTENT && entity.dataItemList != null
						&& !entity.dataItemList.isEmpty()) {
					int size = entity.dataItemList.size();
					for (int i = 0; i < size; i++) {
						StyleForm styleForm = entity.dataItemList.get(i);
						if (styleForm != null && styleForm instanceof StyleForm17) {
							StyleForm17 form = (StyleForm17) styleForm;
							activity.shareData = new ShareContent();
							activity.shareData.setLocal(false);
							activity.shareData.initDefaults();
							activity.shareData.setTitle(form.title);
							activity.shareData.setUrl(form.href);
							activity.shareData.setContent(activity.getResources()
									.getString(R.string.pyh_share_content, form.menuTitle, form.title));
							activity.shareData.setImageUrl(form.img);
							activity.shareData.setTargetUrl(form.href);
							break;
						}
					}
				}
			}
		}
	}

}
