/*
 * Base for sub-pages hosted inside an Activity. Every lifecycle, menu and key hook is an empty
 * default, and the boolean ones return false to signal that the page did not handle the event, so
 * subclasses override only what they need. Visibility helpers work on the view a subclass returns
 * from getContentView, and the waiting helpers forward to the owning BaseActivity. PageFactory
 * sets activity before calling onCreate, so hooks may use it from creation on.
 */
package com.nd.android.pandareader.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.wscc.R;

public class PageController { // 页面

	/**
	 * Set by PageFactory before onCreate; the slide-out animation in hide and the waiting helpers
	 * read it.
	 */
	public Activity activity; // 页面所属的Activity

	/**
	 * One listener per controller, attached to every slide-out animation started by hide.
	 */
	private Animation.AnimationListener animationListener = new HideAnimationListener(this);

	protected void onCreate(Bundle state) {
		// 对应Activity的onCreate

	}

	public void onStart() {
		// 对应Activity的onStart
	}

	public void onActiveChanged(boolean isShown) {
		// 当子页面显示状态改变

	}

	public void onPause() {
		// 对应Activity的onPause

	}

	public void onResume() {
		// 对应Activity的onResume

	}

	public void onDestroy() {
		// 对应Activity的onDestroy

	}

	public void onStop() {
		// 对应Activity的onStop
	}

	public void updateArguments(Bundle arguments) {
		// 页面参数更新
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
		// 对应Activity的onCreateOptionsMenu
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// 对应Activity的onPrepareOptionsMenu
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// 对应Activity的onOptionsItemSelected

		return false;

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 对应Activity的onKeyDown
		return false;

	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// 对应Activity的onActivityResult
		return false;
	}

	public void onBackPressed() {
	}

	/**
	 * Subclasses return their root view; with null, showContentView, hide and isShown do nothing or report
	 * not shown.
	 */
	public View getContentView() {
		return null;// 内容视图
	}

	/**
	 * Sets VISIBLE only when the view exists and is not already visible.
	 */
	public void showContentView() {
		// 显示内容视图
		View contentView = getContentView();
		if (contentView != null)// 非空
			if (contentView.getVisibility() != View.VISIBLE)
				contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * With animation, the view only gets the push_right_out animation and the listener, and this
	 * method does not set GONE itself on that path; a view that is already GONE is left alone.
	 */
	public void hide(boolean animation) {
		// 隐藏内容视图，可带动画
		View contentView = getContentView();

		if (contentView != null)// 非空
			if (contentView.getVisibility() != View.GONE)
				if (animation) {
					Animation slideOut = AnimationUtils.loadAnimation(
							this.activity, R.anim.push_right_out);
					slideOut.setAnimationListener(animationListener);
					contentView.startAnimation(slideOut);

				} else
					contentView.setVisibility(View.GONE);

	}

	/**
	 * True only for a non-null view whose own visibility is VISIBLE; ancestors are not checked.
	 */
	public final boolean isShown() {
		View contentView = getContentView();
		return (contentView != null && contentView.getVisibility() == View.VISIBLE);
		// 是否显示
	}

	/**
	 * Does nothing unless the owning Activity is a BaseActivity; the same guard applies to
	 * hideWaiting and isWaiting.
	 */
	public final void showWaiting() {
		// 显示等待图标

		if (!(this.activity == null || !(this.activity instanceof BaseActivity)))
			((BaseActivity) this.activity).showWaiting(false, 1);
	}

	public final void hideWaiting() {
		if (!(this.activity == null || !(this.activity instanceof BaseActivity)))
			((BaseActivity) this.activity).hideWaiting();
	}

	/**
	 * Reports false when there is no owning BaseActivity.
	 */
	public final boolean isWaiting() {
		// 是否在等待
		return !(this.activity == null || !(this.activity instanceof BaseActivity)) ? ((BaseActivity) this.activity)
				.isWaiting()
				: false;
	}

	/**
	 * Shows the view without animation, unlike hide(true).
	 */
	public void show() {
		showContentView();
	}

	/**
	 * Signals true; this class has no matching call with false.
	 */
	public void activate() {
		// 子页面被激活
		onActiveChanged(true);
	}

	public void reset() {
		// 重置页面状态
	}

	public void refresh() {
		// 刷新页面内容
	}

	public void search(Bundle params) {
		// 按参数搜索（搜索页面）
	}

	public void onSaveState(Bundle state) {
		// 保存状态
	}

}
