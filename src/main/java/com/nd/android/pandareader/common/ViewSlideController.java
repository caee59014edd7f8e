/*
 * Shows and hides a set of views fixed under the activity window with short slide animations, and
 * also sets the requested screen orientation. An animated show first forces the window out of
 * fullscreen, then asks StatusBarUtil for the status bar height. ViewSlideStatusListener feeds
 * that height back into showViews as the views' top margin, so they sit below the bar. View and
 * window work is gated by isActive, which requires a live activity and the main thread.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

/**
 * 页面底层视图顶控制器，主要处理 activity 窗口下面固定的视图的显示／隐藏时的位移
 */
public final class ViewSlideController {
	/**
	 * Package-visible for ViewSlideHandler, which clears the fullscreen flag on this activity's
	 * window.
	 */
	Activity activity;

	/**
	 * Set by setViews; null entries are skipped, and a null array means no views are handled.
	 */
	private View[] views;

	private ViewSlideCallback callback;

	/**
	 * Built during construction, which create forces onto the main thread, so this handler runs on
	 * the main looper.
	 */
	private Handler handler = new ViewSlideHandler(this);

	private Animation showAnim;

	private Animation hideAnim;

	/**
	 * Both animations are loaded eagerly with 100 ms durations; only create calls this
	 * constructor.
	 */
	private ViewSlideController(Activity activity) {
		this.activity = activity;
		showAnim = AnimationUtils.loadAnimation(this.activity, R.anim.show_jump_top_anim);
		showAnim.setDuration(100);
		hideAnim = AnimationUtils.loadAnimation(this.activity, R.anim.hide_jump_top_anim);
		hideAnim.setDuration(100);
	}

	/**
	 * 设置要处理滑动的视图
	 *
	 * @param views
	 * 		被处理视图
	 */
	public final void setViews(View... views) {
		this.views = views;
	}

	/**
	 * 显示视图
	 *
	 * @param animated
	 * 		为真时先获取状态栏高度，再以其为上边距显示视图
	 */
	public final void show(boolean animated) {
		if (!isActive())
			return;
		if (animated) {
			// FLAG_FORCE_NOT_FULLSCREEN makes the status bar show. The views appear only once the
			// height arrives, either at once from the cache or after the 100 ms deferred lookup.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// 获取状态栏高度
			StatusBarUtil.requestStatusBarHeight(activity, new ViewSlideStatusListener(this));
		} else {
			// A non-animated show places the views at top margin 0.
			showViews(0);
		}
	}

	/**
	 * 隐藏视图（带动画效果）
	 *
	 * @param changeFullScreen
	 * 		是否清除非全屏标志
	 */
	public final void hide(boolean changeFullScreen) {
		// Always requests the animation, which still depends on the global animation setting.
		hideViews(changeFullScreen, true);
	}

	/**
	 * 隐藏视图
	 *
	 * @param changeFullScreen
	 * 		是否清除非全屏标志
	 * @param animated
	 * 		是否有动画效果
	 */
	public final void hideViews(boolean changeFullScreen, boolean animated) {
		if (!isActive())
			return;

		if (isActive()) {
			if (views != null) {
				for (View view : views) {
					if (view != null) {
						// Views already GONE are not animated again, but the callback below still
						// fires for them.
						if (view.getVisibility() != View.GONE) {
							view.setVisibility(View.GONE);

							// The hide animation runs only when animations are not disabled in
							// ReaderSettings; showViews ignores that setting.
							if (animated && hideAnim != null && !ReaderSettings.getInstance().isAnimationDisabled())
								view.startAnimation(hideAnim);
						}
						if (callback != null)
							callback.onHidden();
					}
				}
			}
		}
		// Clearing the flag lets the window return to fullscreen; this happens even when no views
		// are set.
		if (changeFullScreen)
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * 按屏幕设置（0 竖屏，1 横屏，2 随重力感应）设定窗口方向
	 */
	public final void apply(int screenConfig) {
		if (!isActive())
			return;
		// Values other than 0, 1 and 2 leave the orientation unchanged.
		if (screenConfig == 0)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (screenConfig == 1)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (screenConfig == 2)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * 弹出设置对话框前调用：随重力感应（2）时先锁定当前方向，直到 apply 再放开；其它设置同 apply
	 */
	public final void restore(int screenConfig) {
		if (screenConfig != 2) {
			apply(screenConfig);
		} else if (isActive()) {
			// Locks to the current orientation: a device held in landscape gets apply(1).
			apply(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
		}
	}

	public final void setCallback(ViewSlideCallback callback) {
		this.callback = callback;
	}

	/**
	 * 检测当前窗口是否允许进行操作。通常主要依靠此结果以阻止在窗口关闭后进一步执行的操作。
	 */
	private boolean isActive() {
		// A finishing activity or a call off the main thread turns the view and window operations
		// into no-ops.
		return activity != null //
				&& !activity.isFinishing() //
				&& AppUtils.isMainThread();
	}

	/**
	 * 显示被处理视图
	 *
	 * @param marginTop
	 * 		视图距主窗口的上边距
	 */
	void showViews(int marginTop) {
		if (!isActive())
			return;
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					// The show animation runs only on views that were not already visible; the
					// margin and callback apply to every handled view.
					if (view.getVisibility() != View.VISIBLE) {
						view.setVisibility(View.VISIBLE);
						view.startAnimation(showAnim);
					}

					// The margin is written into the view's existing layout params, which must be
					// MarginLayoutParams or the cast throws.
					if (view != null)
						((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = marginTop;
					if (callback != null)
						callback.onShown();
				}
			}
		}
	}

	/**
	 * 标准创建
	 *
	 * @param activity
	 * 		Context
	 * @return the ViewSlideController instance
	 */
	public static ViewSlideController create(Activity activity) {
		
		// Fails fast on a null activity or off the main thread, because the handler and animations
		// are created during construction.
		if (activity == null)
			throw new NullPointerException("activity is null");
		if (!AppUtils.isMainThread())
			throw new RuntimeException("StateBarTrusteer need to running in main thread!");

		return new ViewSlideController(activity);
	}
}
