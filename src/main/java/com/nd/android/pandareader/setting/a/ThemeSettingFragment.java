/*
 * Page that hosts the theme (skin) picker: a panel inflated from label_theme with a back button
 * and a three-column grid of themes from SkinConfig. The panel slides in from the right when the
 * assist label is clicked and is hidden on back, the back key or pause. While it is shown the
 * original settings layout is hidden, and once it hides, the assist value text is refreshed with
 * the current skin title. The assist label and original-layout handling apply only when the host
 * activity is a ColorSetting.
 */
package com.nd.android.pandareader.setting.a;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.wscc.R;

public class ThemeSettingFragment extends PageController {

	/**
	 * Shared with the listener classes in this package, which read and animate it.
	 */
	View themeView;

	Animation inAnimation;
	private Animation.AnimationListener inAnimationListener = new ThemeEnterAnimationListener(
			this);

	Animation outAnimation;
	private Animation.AnimationListener outAnimationListener = new ThemeExitAnimationListener(
			this);

	private View.OnClickListener backClickListener = new ThemeBackClickListener(
			this);

	private ThemeListAdapter adapter;
	private GridView gridView;
	private AdapterView.OnItemClickListener itemClickListener = new ThemeItemClickListener(
			this);

	private View.OnClickListener assistClickListener = new ThemeAssistClickListener(
			this);

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// themeView, the animations and gridView stay null until onCreate runs; the listeners
		// check themeView for null.
		themeView = View.inflate(activity, R.layout.label_theme, null);

		inAnimation = AnimationUtils.loadAnimation(activity, R.anim.in_from_right);
		// With fill-after off, visibility alone decides whether the panel stays shown once an
		// animation ends.
		inAnimation.setFillAfter(false);
		inAnimation.setAnimationListener(inAnimationListener);

		outAnimation = AnimationUtils.loadAnimation(activity, R.anim.out_to_right);
		outAnimation.setFillAfter(false);
		outAnimation.setAnimationListener(outAnimationListener);

		((TextView) themeView.findViewById(R.id.title))
				.setText(R.string.label_theme_assist);

		Button backButton = (Button) themeView.findViewById(R.id.back);
		backButton.setText(R.string.common_button_return);
		backButton.setOnClickListener(backClickListener);

		gridView = (GridView) themeView.findViewById(R.id.gridView);
		gridView.setBackgroundResource(R.color.common_background);
		gridView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
		gridView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		gridView.setNumColumns(3);
		gridView.setOnItemClickListener(itemClickListener);

		// The assist label lives in the activity's layout, so it is wired only when the host is a
		// ColorSetting.
		if (activity instanceof ColorSetting) {
			activity.findViewById(R.id.label_theme_assist).setOnClickListener(
					assistClickListener);

			refreshAssistValue();
		}
	}

	/**
	 * Does nothing unless the host is a ColorSetting whose layout has the origin layout view.
	 */
	final void setOriginLayoutVisible(boolean visible) {
		if (activity != null && activity instanceof ColorSetting) {
			View view = activity.findViewById(R.id.theme_setting_origin_layout);
			if (view != null) {
				view.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	final void refreshAssistValue() {
		if (activity != null && activity instanceof ColorSetting) {
			TextView tv = (TextView) activity
					.findViewById(R.id.theme_assist_value);
			if (tv != null) {
				tv.setText(SkinDrawables.getCurrentSkinTitle());
			}
		}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();

		// Both branches end the same way: the adapter gets a fresh copy of the theme list and is
		// set on the grid again, so the grid rebuilds its cells and recomputes the selected
		// marker.
		if (adapter == null) {
			adapter = new ThemeListAdapter(activity);
			adapter.setItems(SkinConfig.getInstance().getItems());
			if (gridView != null) {
				gridView.setAdapter(adapter);
			}
		} else {
			adapter.setItems(SkinConfig.getInstance().getItems());
			if (gridView != null) {
				gridView.setAdapter(adapter);
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onActiveChanged(boolean active) {
		super.onActiveChanged(active);

		refreshAssistValue();
	}

	@Override
	public final void onPause() {
		super.onPause();

		// A panel with an animation still attached counts too, so one caught mid-animation is also
		// hidden at once without animating, and the original layout is restored.
		if (themeView != null && (themeView.getVisibility() == View.VISIBLE || themeView.getAnimation() != null)) {
			themeView.clearAnimation();
			themeView.setVisibility(View.GONE);
			setOriginLayoutVisible(true);
			refreshAssistValue();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean needInterrupt = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed only while the panel is visible; otherwise the key goes to the
			// superclass.
			if (themeView != null && themeView.getVisibility() == View.VISIBLE) {
				themeView.clearAnimation();
				themeView.setVisibility(View.GONE);
				themeView.startAnimation(outAnimation);
				setOriginLayoutVisible(true);
				refreshAssistValue();

				needInterrupt = true;
			}
			break;
		default:
			break;
		}

		return needInterrupt || super.onKeyDown(keyCode, event);
	}

	@Override
	public final View getContentView() {
		return themeView;
	}
}
