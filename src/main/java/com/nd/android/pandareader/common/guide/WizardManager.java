/*
 * Shows full-screen, dimmed guide overlays for named guide scenes, each meant to appear once, and
 * remembers in shared preferences which scenes have been seen. The public show methods first
 * consult wasWizardShown, then hand the request to a handler or runnable object for the activity's
 * main thread. showWizardPopup builds the overlay view for a scene, wires close listeners, shows
 * it in a PopupWindow, records it in activeWizards and then persists the seen flag with
 * saveWizardFlag. The static int fields cache each stored flag so preferences are read at most
 * once per scene until resetWizard clears a cache.
 */
package com.nd.android.pandareader.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.FileOpener;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPersonalData;
import android.util.Log;

import java.util.HashMap;

public final class WizardManager {

	/**
	 * Each cache starts at -1, meaning the stored flag has not been read yet; readWizardFlag fills
	 * it with the stored value (0 when absent), and saveWizardFlag sets it to 1, the only value
	 * treated as shown.
	 */
	private static int shelfShown = -1;
	private static int menuShown = -1;
	/**
	 * The text viewer scene has two caches because the page-turn mode picks a different preference
	 * key; this one is used when the mode is 1.
	 */
	private static int textViewerLrShown = -1;
	private static int textViewerUdShown = -1;
	private static int chapterDownloadShown = -1;
	/**
	 * Backs the last scene and is also set by saveWizardFlag for shelf when reading records exist.
	 */
	private static int shelfLastShown = -1;
	private static int myCommentShown = -1;
	private static int rewardCommentShown = -1;
	private static int bookShelfFileShown = -1;
	private static int bookShelfFolderShown = -1;
	private static int chapterUpdateShown = -1;
	private static int searchFilterEntranceShown = -1;
	private static int searchFilterResultShown = -1;
	private static int viewpagerLrShown = -1;
	private static int backRightShown = -1;

	/**
	 * Holds the overlay currently open for each scene.
	 */
	static HashMap<GuideScene, ActiveWizard> activeWizards = new HashMap<>(
			GuideScene.values().length);

	/**
	 * Performs no seen check itself; it posts an empty message (what 0) to the guide handler with
	 * a 300 ms delay, leaving the check and display to that handler.
	 */
	static public void showWizardDelayed(Activity activity, View target,
			GuideScene scene) {
		// 延时发送，提交给主线程的消息队列
		GuidePopupHandler handler = new GuidePopupHandler(activity, target,
				scene);
		handler.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * A null activity or an already-seen scene returns here without running the callback; a null
	 * scene passes, because wasWizardShown(null) is false.
	 */
	public static void showWizard(Activity activity, GuideScene scene,
			GuideCallback callback) {
		if (activity == null || wasWizardShown(scene)) {
			return;
		}

		DelayedGuideRunnable runnable = new DelayedGuideRunnable(activity,
				scene, callback);
		// 提交任务至UI主线程安全地执行
		activity.runOnUiThread(runnable);
	}

	/**
	 * 显示浮层
	 * 
	 * @param activity
	 * @param scene
	 */
	public static void showWizardWithoutCallback(Activity activity,
			GuideScene scene) {
		// Same path as showWizardIfNeeded with no callback.
		showWizardIfNeeded(activity, scene, null);
	}

	public static void showWizardIfNeeded(Activity activity, GuideScene scene,
			GuideCallback callback) {
		if (activity == null || wasWizardShown(scene)) {
			return;
		}

		// Same guard as showWizard, but the work goes to a ShowGuideRunnable rather than a
		// DelayedGuideRunnable.
		ShowGuideRunnable runnable = new ShowGuideRunnable(activity, scene,
				callback);
		// 提交任务至UI主线程安全地执行
		activity.runOnUiThread(runnable);		
	}

	public static void dismissWizard(GuideScene scene) {
		if (scene == null) {
			return;
		}

		// Off the main thread this method does nothing; on it, a missing or already dismissed
		// entry is skipped and the dismissal is posted to the activity that opened the overlay.
		if (AppUtils.isMainThread()) {

			ActiveWizard wizard = activeWizards.get(scene);
			if (wizard == null || wizard.isDismissed()) {
				return;
			}
			wizard.activity.runOnUiThread(new DismissGuideRunnable(wizard,
					scene));
		}
	}

	public static boolean isWizardShowing(GuideScene scene) {
		// True while a scene has an entry in activeWizards.
		return scene != null && !activeWizards.isEmpty()
				&& activeWizards.containsKey(scene);
	}

	// 构建对应场景的浮层，以全屏弹出窗口显示并记录为已显示
	static void showWizardPopup(Activity activity, GuideScene scene,
			GuideCallback callback) {
		PopupWindow popupWindow = null;
		if (activity == null || scene == null) {
			return;
		}

		View view;
		switch (scene) {
		// shelf and last share one dimmed frame; only shelf adds the four corner and centre
		// images, and both add the last-read image only when FileOpener reports records, so last
		// without records shows an empty dimmed layer.
		case shelf:
		case last: {
			FrameLayout layout = new FrameLayout(activity);
			view = layout;
			// ARGB colour: black at alpha 0xa5 (165 of 255, about 65 percent), the dim used by
			// every overlay here.
			layout.setBackgroundColor(0xa5000000);
			// Top images are pushed down by the status bar height so they sit below it.
			int topOffset = StatusBarUtil.getStatusBarHeight(activity);
			if (scene == GuideScene.shelf) {
				ImageView syncView = new ImageView(activity);
				syncView.setImageResource(R.drawable.wizard_sync);
				SkinManager.getInstance().applySkin(syncView, false);
				FrameLayout.LayoutParams syncParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP | Gravity.LEFT);
				syncParams.topMargin = topOffset;
				layout.addView(syncView, syncParams);

				ImageView menuView = new ImageView(activity);
				menuView.setImageResource(R.drawable.wizard_menu);
				SkinManager.getInstance().applySkin(menuView, false);
				FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP | Gravity.RIGHT);
				menuParams.topMargin = topOffset;
				layout.addView(menuView, menuParams);

				ImageView zeroScreenView = new ImageView(activity);
				zeroScreenView.setImageResource(R.drawable.wizard_zero_screen);
				FrameLayout.LayoutParams zeroScreenParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.LEFT);
				// Puts the image's bottom 122 dp below the screen's middle; for a 1920 px tall
				// screen where 122 dp is 366 px, the margin is 960 - 366 = 594 px.
				zeroScreenParams.bottomMargin = ScreenSize.getCurrent().height / 2
						- AppUtils.dpToPixels(122.0F);
				layout.addView(zeroScreenView, zeroScreenParams);

				ImageView pyhView = new ImageView(activity);
				pyhView.setImageResource(R.drawable.wizard_pyh);
				FrameLayout.LayoutParams pyhParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.LEFT);
				// Integer arithmetic: a 1080 px wide screen gives 1080 * 2 / 5 = 432 px, minus 5
				// dp.
				pyhParams.leftMargin = ScreenSize.getCurrent().width * 2 / 5
						- AppUtils.dpToPixels(5.0F);
				layout.addView(pyhView, pyhParams);
			}
			if (FileOpener.hasRecords()) {
				ImageView lastView = new ImageView(activity);
				lastView.setImageResource(R.drawable.wizard_last);
				SkinManager.getInstance().applySkin(lastView, false);
				FrameLayout.LayoutParams lastParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.RIGHT);
				lastParams.rightMargin = AppUtils.dpToPixels(5.0F);
				layout.addView(lastView, lastParams);
			}
			break;
		}
		case menu: {
			// Starts as null so every early break below leaves no overlay; showWizardPopup then
			// returns before saving, and the menu guide can be offered again.
			view = null;
			// 书架浮层显示时不显示菜单浮层
			if (isWizardShowing(GuideScene.shelf)) {
				break;
			}
			RelativeLayout layout = new RelativeLayout(activity);
			layout.setBackgroundColor(0xa5000000);
			int rightMargin = AppUtils.dpToPixels(25.0F);
			int offset = AppUtils.dpToPixels(3.0F);
			// getChildAt counts visible rows of the list, so indexes 3 and 4 are the fourth and
			// fifth rows on screen.
			View listMenu = activity.findViewById(R.id.list_menu);
			if (listMenu == null || !(listMenu instanceof ListView)) {
				break;
			}
			View shareItem = ((ListView) listMenu).getChildAt(3);
			if (shareItem != null) {
				int[] location = new int[2];
				shareItem.getLocationOnScreen(location);
				ImageView shareView = new ImageView(activity);
				shareView.setImageResource(R.drawable.wizard_share);
				RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shareParams.rightMargin = rightMargin;
				// Bottom of the share row plus 3 dp, minus the image height, so the image ends
				// just below the row; a row at y 400 with height 120, offset 9 and a 200 px image
				// gives 329.
				shareParams.topMargin = shareItem.getMeasuredHeight() + location[1]
						+ offset
						- BitmapUtils.getResourceSize(R.drawable.wizard_share).height;
				layout.addView(shareView, shareParams);
			}
			View wifiItem = ((ListView) listMenu).getChildAt(4);
			if (wifiItem != null) {
				int[] location = new int[2];
				wifiItem.getLocationOnScreen(location);
				ImageView wifiView = new ImageView(activity);
				// Picks the WLAN or Wi-Fi image from the adapt configuration; the placement is the
				// same.
				if (AdaptConfig.getInstance().isChangeToWlan()) {
					wifiView.setImageResource(R.drawable.wizard_wlan);
				} else {
					wifiView.setImageResource(R.drawable.wizard_wifi);
				}
				RelativeLayout.LayoutParams wifiParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				wifiParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The Wi-Fi image starts 3 dp above the top of its row.
				wifiParams.topMargin = location[1] - offset;
				wifiParams.rightMargin = rightMargin;
				layout.addView(wifiView, wifiParams);
			}
			// Assigned even when neither row exists, so then a bare dimmed layer is shown and the
			// menu flag is saved.
			view = layout;
			break;
		}
		case text_viewer: {
			LinearLayout layout = new LinearLayout(activity);
			layout.setGravity(Gravity.CENTER);
			// 1 为左右翻页，否则为上下翻页
			boolean leftRight = ReaderSettings.getInstance().getPageTurnMode() == 1;
			layout.setOrientation(leftRight ? LinearLayout.HORIZONTAL
					: LinearLayout.VERTICAL);
			LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Weight 1 makes the previous, menu and next areas split the space equally; dividers
			// are a fixed 4 px across the page-turn axis.
			areaParams.weight = 1.0F;
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
					leftRight ? 4 : LayoutParams.MATCH_PARENT,
					leftRight ? LayoutParams.MATCH_PARENT : 4);

			// Areas are added in order previous, divider, menu, divider, next, which reads left to
			// right or top to bottom depending on the mode.
			ImageView preView = new ImageView(activity);
			preView.setBackgroundColor(0xa5000000);
			preView.setScaleType(ImageView.ScaleType.CENTER);
			preView.setImageResource(leftRight ? R.drawable.wizard_lr_pre
					: R.drawable.wizard_ud_pre);
			layout.addView(preView, areaParams);

			// One white drawable at alpha 0xcc is shared by both dividers.
			ColorDrawable dividerDrawable = new ColorDrawable(0xccffffff);
			ImageView firstDivider = new ImageView(activity);
			firstDivider.setBackgroundColor(0xa5000000);
			firstDivider.setImageDrawable(dividerDrawable);
			layout.addView(firstDivider, dividerParams);

			ImageView menuView = new ImageView(activity);
			// The middle menu area uses a darker alpha (0xbf) than the two page-turn areas.
			menuView.setBackgroundColor(0xbf000000);
			menuView.setScaleType(ImageView.ScaleType.CENTER);
			menuView.setImageResource(leftRight ? R.drawable.wizard_lr_menu
					: R.drawable.wizard_ud_menu);
			layout.addView(menuView, areaParams);

			ImageView secondDivider = new ImageView(activity);
			secondDivider.setBackgroundColor(0xa5000000);
			secondDivider.setImageDrawable(dividerDrawable);
			layout.addView(secondDivider, dividerParams);

			ImageView nextView = new ImageView(activity);
			nextView.setBackgroundColor(0xa5000000);
			nextView.setScaleType(ImageView.ScaleType.CENTER);
			nextView.setImageResource(leftRight ? R.drawable.wizard_lr_next
					: R.drawable.wizard_ud_next);
			layout.addView(nextView, areaParams);
			view = layout;
			break;
		}
		case chapter_download: {
			FrameLayout layout = new FrameLayout(activity);
			view = layout;
			layout.setBackgroundColor(0xa5000000);
			ImageView downloadView = new ImageView(activity);
			downloadView.setImageResource(R.drawable.wizard_chapter_download);
			SkinManager.getInstance().applySkin(downloadView, false);
			FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT);
			downloadParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
			layout.addView(downloadView, downloadParams);
			break;
		}
		// Returns null unless the edit view and the MyComment selector are both found.
		case my_comment:
			view = buildEditWizardView(activity);
			break;
		// Both bookshelf scenes use the same builder; the activity decides the content for each
		// scene.
		case book_shelf_file:
			view = buildBookShelfWizardView(activity, scene);
			break;
		case book_shelf_foder:
			view = buildBookShelfWizardView(activity, scene);
			break;
		case chapter_update: {
			FrameLayout layout = new FrameLayout(activity);
			view = layout;
			layout.setBackgroundColor(0xa5000000);
			ImageView updateView = new ImageView(activity);
			updateView.setImageResource(R.drawable.wizard_chapter_update);
			SkinManager.getInstance().applySkin(updateView, false);
			layout.addView(updateView, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			break;
		}
		default:
			view = null;
			break;
		}

		// Null here for scenes with no case above (for example reward_comment or the search
		// scenes) and for builders that found nothing; no popup is shown and no flag is saved.
		if (view == null) {
			return;
		}

		// Focus lets the key listener receive keys while the popup is up; a click anywhere on the
		// overlay goes to the close listener.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(new GuideCloseClickListener(scene));
		view.setOnKeyListener(new GuideKeyListener(scene));

		// Without a window token the popup is never created. Nothing is recorded in that case,
		// so the guide can be offered again later.
		if (activity.getWindow().getDecorView().getWindowToken() != null) {
			// Full screen and focusable, so the popup takes input in place of the activity below.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			// A fully transparent background, so the dim colour comes only from the overlay view.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			// The dismiss listener is attached after showing and is keyed by the scene.
			popupWindow.setOnDismissListener(new PopupDismissListener(scene));
		} else {
			return;
		}
		// A second show of the same scene replaces its earlier map entry.
		activeWizards.put(scene, new ActiveWizard(activity, scene, popupWindow,
				callback));
		// The scene is marked seen only once its popup has actually been shown.
		saveWizardFlag(scene);
	}

	/**
	 * Builds an icon and text pointing at the edit view, then looks for the MyComment selector;
	 * the layout is returned only once that selector is found, otherwise null, so the partly built
	 * layout is discarded.
	 */
	private static View buildEditWizardView(Activity activity) {
		if (activity == null) {
			return null;
		}

		// 整个View
		RelativeLayout layoutParent = new RelativeLayout(activity);
		layoutParent.setBackgroundColor(0xa5000000);

		// 获取Edit按钮所在的位置
		View edit = activity.findViewById(R.id.edit);

		int[] location = new int[2];
		// Gives absolute screen x and y of the edit view, the reference for both images below.
		edit.getLocationOnScreen(location);

		Log.e("edit的位置", location[0] + ":" + location[1]);

		ImageView icon = new ImageView(activity);
		icon.setImageResource(R.drawable.wizard_edit_img);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Starts a fifth of the edit width left of it; with x 900 and width 100 that is 880, and
		// on a 1080 px display with a 250 px image the limit is 830, so 830 is used.
		int wleft = location[0] - edit.getWidth() / 5;
		Log.e("离左边的位置", Integer.toString(wleft));

		// 如果超过屏幕，自动放在右边
		if (wleft > activity.getWindowManager().getDefaultDisplay().getWidth()
				- BitmapUtils.getResourceSize(R.drawable.wizard_edit_img).width) {
			rp.leftMargin = activity.getWindowManager().getDefaultDisplay()
					.getWidth()
					- BitmapUtils.getResourceSize(R.drawable.wizard_edit_img).width;
		} else {
			rp.leftMargin = wleft;
		}

		// Raises the icon by three quarters of the edit height; y 200 and height 80 give 140.
		rp.topMargin = location[1] - 3 * edit.getHeight() / 4;

		// The id lets the text's BELOW rule refer to the icon.
		icon.setId(1);
		layoutParent.addView(icon, rp);

		ImageView text = new ImageView(activity);
		text.setImageResource(R.drawable.wizard_edit_text);

		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		tp.addRule(RelativeLayout.BELOW, icon.getId());
		// Offsets the text left by three eighths of its own width; a 320 px text image at x 900
		// gives 900 - 120 = 780, clamped in the same way as the icon.
		int wtext = location[0]
				- BitmapUtils.getResourceSize(R.drawable.wizard_edit_text).width
				* 3 / 8;
		if (wtext > activity.getWindowManager().getDefaultDisplay().getWidth()
				- BitmapUtils.getResourceSize(R.drawable.wizard_edit_text).width) {
			tp.leftMargin = activity.getWindowManager().getDefaultDisplay()
					.getWidth()
					- BitmapUtils.getResourceSize(R.drawable.wizard_edit_text).width;
		} else {
			tp.leftMargin = wtext;
		}
		layoutParent.addView(text, tp);

		final View layoutMeta = activity.findViewById(R.id.layout_meta);
		if (null == layoutMeta || !(layoutMeta instanceof LinearLayout)) {
			return null;
		}

		LinearLayout parent = (LinearLayout) layoutMeta;

		// Scans each LinearLayout row of layout_meta and each item in it for a selector TextView
		// whose tag holds a personal-data entry.
		for (int i = 0; i < parent.getChildCount(); i++) {
			final View child = parent.getChildAt(i);
			if (child == null) {
				continue;
			}

			if (!(child instanceof LinearLayout)) {
				continue;
			}

			LinearLayout ll = (LinearLayout) child;
			for (int index = 0; index < ll.getChildCount(); index++) {
				final View childItem = ll.getChildAt(index);
				TextView selector = (TextView) childItem
						.findViewById(R.id.selector);
				if (selector == null || selector.getTag() == null) {
					continue;
				}

				NdPersonalData.Entry entry = (NdPersonalData.Entry) selector
						.getTag();
				// Matches when the entry's code is a trailing part of the literal MyComment (the
				// whole word included), and only once the selector has been measured.
				if ("MyComment".endsWith(entry.code)
						&& selector.getMeasuredWidth() > 0) {

					// 计算出布局中心
					int x = index % 2 == 0 ? selector.getMeasuredWidth() : 0;
					final int wWidth = (int) activity.getResources()
							.getDimension(R.dimen.wizard_mycomment_width);
					final int wHigth = (int) activity.getResources()
							.getDimension(R.dimen.wizard_mycomment_higth);

					Rect newItemRect = new Rect();
					// The visible display frame's top adds the space above the app content to the
					// vertical position.
					activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(newItemRect);
					
					ImageView iview = new ImageView(activity);
					iview.setImageResource(R.drawable.wizard_my_comment);
					RelativeLayout.LayoutParams rparems = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					rparems.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Centres the image over the selector from the right edge; selector width 500
					// and image width 300 give 595 for an even item and 95 for an odd one.
					rparems.rightMargin = x
							+ (selector.getMeasuredWidth() - wWidth) / 2 - 5;
					// 185 dp plus frame top plus (row + 1) selector heights, less half the height
					// difference, less the image height; 555 + 72 + 300 - 25 - 120 = 782 for row 1
					// with heights 150 and 100.
					rparems.topMargin = AppUtils.dpToPixels(185) + newItemRect.top
							+ (i + 1) * selector.getMeasuredHeight()
							- (selector.getMeasuredHeight() - wHigth) / 2
							- BitmapUtils.getResourceSize(R.drawable.wizard_my_comment).height;

					layoutParent.addView(iview, rparems);

					// Stops at the first matching selector.
					return layoutParent;
				}
			}
		}

		return null;
	}

	/**
	 * Only a BookShelfActivity can supply content; its getWizardView result is wrapped in a dimmed
	 * RelativeLayout, and a null result means no overlay.
	 */
	static View buildBookShelfWizardView(Activity activity,
			GuideScene scene) {
		if (activity == null || !(activity instanceof BookShelfActivity)) {
			return null;
		}
		// 整个View
		RelativeLayout layoutParent = new RelativeLayout(activity);
		layoutParent.setBackgroundColor(0xa5000000);

		View view = ((BookShelfActivity) activity).getWizardView(scene);
		if (view == null) {
			return null;
		}
		layoutParent.addView(view);
		return layoutParent;
	}

	/**
	 * Returns null for a null activity; otherwise one skinned image is centred on a dimmed frame.
	 */
	static View buildViewPagerWizardView(Activity activity) {
		FrameLayout layout = null;
		if (activity != null) {
			layout = new FrameLayout(activity);
			layout.setBackgroundColor(0xa5000000);
			ImageView view = new ImageView(activity);
			view.setImageResource(R.drawable.wizard_viewpager_lr);
			SkinManager.getInstance().applySkin(view, false);
			layout.addView(view, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
		}
		return layout;
	}

	/**
	 * Same shape as buildViewPagerWizardView, with the back-right image.
	 */
	static View buildBackRightWizardView(Activity activity) {
		FrameLayout layout = null;
		if (activity != null) {
			layout = new FrameLayout(activity);
			layout.setBackgroundColor(0xa5000000);
			ImageView view = new ImageView(activity);
			view.setImageResource(R.drawable.wizard_back_right);
			SkinManager.getInstance().applySkin(view, false);
			layout.addView(view, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
		}
		return layout;
	}

	/**
	 * Each scene reads its preference once into its cache and answers from the cache afterwards;
	 * only a stored value of 1 counts as shown, and null or unlisted scenes give false.
	 */
	public static boolean wasWizardShown(GuideScene scene) {

		if (scene == null) {
			return false;
		}

		switch (scene) {
		case shelf:
			if (shelfShown == -1) {
				shelfShown = readWizardFlag(GuideScene.shelf);
			}
			return shelfShown == 1;

		case menu:
			if (menuShown == -1) {
				menuShown = readWizardFlag(GuideScene.menu);
			}
			return menuShown == 1;

		case text_viewer:
			// The current page-turn mode is read on every call, so switching modes checks the
			// other cache and key.
			if (ReaderSettings.getInstance().getPageTurnMode() == 1) {
				if (textViewerLrShown == -1) {
					textViewerLrShown = readWizardFlag(GuideScene.text_viewer);
				}
				return textViewerLrShown == 1;
			} else {
				if (textViewerUdShown == -1) {
					textViewerUdShown = readWizardFlag(GuideScene.text_viewer);
				}
				return textViewerUdShown == 1;
			}
		case chapter_download:
			if (chapterDownloadShown == -1) {
				chapterDownloadShown = readWizardFlag(GuideScene.chapter_download);
			}
			return chapterDownloadShown == 1;

		case last:
			if (shelfLastShown == -1) {
				shelfLastShown = readWizardFlag(GuideScene.last);
			}
			return shelfLastShown == 1;
		case my_comment:
			if (myCommentShown == -1) {
				myCommentShown = readWizardFlag(GuideScene.my_comment);
			}
			return myCommentShown == 1;

		case reward_comment:
			if (rewardCommentShown == -1) {
				rewardCommentShown = readWizardFlag(GuideScene.reward_comment);
			}
			return rewardCommentShown == 1;

		case book_shelf_file:
			if (bookShelfFileShown == -1) {
				bookShelfFileShown = readWizardFlag(GuideScene.book_shelf_file);
			}
			return bookShelfFileShown == 1;

		case book_shelf_foder:
			if (bookShelfFolderShown == -1) {
				bookShelfFolderShown = readWizardFlag(GuideScene.book_shelf_foder);
			}
			return bookShelfFolderShown == 1;

		case chapter_update:
			if (chapterUpdateShown == -1) {
				chapterUpdateShown = readWizardFlag(GuideScene.chapter_update);
			}
			return chapterUpdateShown == 1;
		case search_filter_entrance:
			if (searchFilterEntranceShown == -1) {
				searchFilterEntranceShown = readWizardFlag(GuideScene.search_filter_entrance);
			}
			return searchFilterEntranceShown == 1;
		case search_filter_result:
			if (searchFilterResultShown == -1) {
				searchFilterResultShown = readWizardFlag(GuideScene.search_filter_result);
			}
			return searchFilterResultShown == 1;
		case viewpager_lr:
			if (viewpagerLrShown == -1) {
				viewpagerLrShown = readWizardFlag(GuideScene.viewpager_lr);
			}
			return viewpagerLrShown == 1;
		case back_right:
			if (backRightShown == -1) {
				backRightShown = readWizardFlag(GuideScene.back_right);
			}
			return backRightShown == 1;            
		default:
			break;
		}
		return false;

	}

	/**
	 * Only the two search-filter scenes are cleared; both the cache and the key are reset, so the
	 * next wasWizardShown reads 0 from preferences. Other scenes leave an empty edit to commit.
	 */
	public static void resetWizard(GuideScene scene) {
		if (scene == null) {
			return;
		}

		// Relies on ApplicationInit.appContext being set, so no activity is needed.
		Context context = ApplicationInit.appContext;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("setting_wizards",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		switch (scene) {
		case search_filter_entrance:	// 搜索
			searchFilterEntranceShown = -1;
			editor.remove("search_filter_entrance");
			break;
		case search_filter_result:	// 结果
			searchFilterResultShown = -1;
			editor.remove("search_filter_result");
			break;		
		default:
			break;
		}

		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	/**
	 * Maps each scene to its own key; an absent key reads as 0, meaning not shown.
	 */
	private static int readWizardFlag(GuideScene scene) {
		if (scene == null) {
			return 0;
		}

		Context context = ApplicationInit.appContext;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("setting_wizards",
						Context.MODE_PRIVATE);

		switch (scene) {
		case shelf:
			return sharedPreferences.getInt("shelf_wizard", 0);
		case menu:
			return sharedPreferences.getInt("menu_wizard", 0);
		case text_viewer:
			// The key depends on the mode at read time, matching the cache chosen in
			// wasWizardShown.
			if (ReaderSettings.getInstance().getPageTurnMode() == 1) {
				return sharedPreferences.getInt("text_viewer_wizard_lr_wizard", 0);
			} else {
				return sharedPreferences.getInt("text_viewer_wizard_ud_wizard", 0);
			}

		case chapter_download:
			return sharedPreferences.getInt("chapter_download_wizard", 0);
		case last:
			return sharedPreferences.getInt("shelf_last_wizard", 0);
		case my_comment:
			return sharedPreferences.getInt("my_comment", 0);
		case reward_comment:
			return sharedPreferences.getInt("reward_comment", 0);
		case book_shelf_file:
			return sharedPreferences.getInt("book_shelf_file", 0);
		case book_shelf_foder:
			return sharedPreferences.getInt("book_shelf_foder", 0);
		case chapter_update:
			return sharedPreferences.getInt("chapter_update", 0);
		case search_filter_entrance:
			return sharedPreferences.getInt("search_filter_entrance", 0);
		case search_filter_result:
			return sharedPreferences.getInt("search_filter_result", 0);
		case viewpager_lr:
			return sharedPreferences.getInt("viewpager_lr", 0);
		case back_right:
			return sharedPreferences.getInt("back_right", 0);   	                
		default:
			return 0;
		}

	}

	/**
	 * Writes 1 to both the cache and the preference key, so the scene also counts as seen for the
	 * rest of this process.
	 */
	public static void saveWizardFlag(GuideScene scene) {
		Context context = ApplicationInit.appContext;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("setting_wizards",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		switch (scene) {
		case shelf:
			shelfShown = 1;
			editor.putInt("shelf_wizard", shelfShown);
			// Mirrors showWizardPopup, which adds the last-read image to the shelf overlay under
			// the same FileOpener condition, so that guide counts as seen too.
			if (FileOpener.hasRecords()) {
				shelfLastShown = 1;
				editor.putInt("shelf_last_wizard", shelfLastShown);
			}
			break;
			
		case menu:
			menuShown = 1;
			editor.putInt("menu_wizard", menuShown);
			break;
	
		case text_viewer:
			// Marks only the flag for the current page-turn mode; the other mode's guide stays
			// unseen.
			if (ReaderSettings.getInstance().getPageTurnMode() == 1) {
				textViewerLrShown = 1;
				editor.putInt("text_viewer_wizard_lr_wizard", textViewerLrShown);
			} else {
				textViewerUdShown = 1;
				editor.putInt("text_viewer_wizard_ud_wizard", textViewerUdShown);
			}
			break;
			
		case chapter_download:
			chapterDownloadShown = 1;
			editor.putInt("chapter_download_wizard", chapterDownloadShown);
			break;
			
		case last:
			shelfLastShown = 1;
			editor.putInt("shelf_last_wizard", shelfLastShown);
			break;
			
		case my_comment:
			myCommentShown = 1;
			editor.putInt("my_comment", myCommentShown);
			break;
			
		case reward_comment:
			rewardCommentShown = 1;
			editor.putInt("reward_comment", rewardCommentShown);
			break;

		case book_shelf_file:
			bookShelfFileShown = 1;
			editor.putInt("book_shelf_file", bookShelfFileShown);
			break;
		
		case book_shelf_foder:
			bookShelfFolderShown = 1;
			editor.putInt("book_shelf_foder",bookShelfFolderShown);
			break;
			
		case chapter_update:
			chapterUpdateShown = 1;
			editor.putInt("chapter_update", chapterUpdateShown);
			break;
			
		case search_filter_entrance:
			searchFilterEntranceShown = 1;
			editor.putInt("search_filter_entrance", searchFilterEntranceShown);
			break;			
			
		case search_filter_result:
			searchFilterResultShown = 1;
			editor.putInt("search_filter_result", searchFilterResultShown);
			break;			
			
		case viewpager_lr:
			viewpagerLrShown = 1;
			editor.putInt("viewpager_lr", viewpagerLrShown);
			break;		
			
		case back_right:
                backRightShown = 1;
                editor.putInt("back_right", backRightShown);
                break;            			
		default:
			break;
		}

		// Every branch, including default, ends in this synchronous commit.
		editor.commit();
	}
}
