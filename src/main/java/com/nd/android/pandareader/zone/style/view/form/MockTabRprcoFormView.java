/*
 * Builds a fixed-size 100 by 38 dp action button for a StyleForm7 item and handles the
 * reward-comment guide overlay. onBind reads the item's href to pick a red or gray background and
 * a user-do type. That type decides whether the left slot shows a thumbs-up icon, a text label, or
 * a remote image. The caption fills the right slot, and one click listener gets the button, both
 * text views and the form. For a reward-comment button whose guide has not been shown yet, a
 * handler is posted 500 ms after binding; the static showRewardCommentGuide builds the overlay
 * popup anchored on a view.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.BaseNdAction;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

public class MockTabRprcoFormView extends MockTabBaseFormView {

	/**
	 * User-do type parsed from the href of the most recently bound StyleForm7; it stays unset when
	 * the data is not a StyleForm7.
	 */
	private NdDataConst.FrameUserDoType userDoType;

	public MockTabRprcoFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MockTabRprcoFormView(Context context) {
		super(context);
	}
	
	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.MockType.DETAIL_RPRCO;
	}
	
	/**
	 * Rebuilds the whole button on every bind. If data is not a StyleForm7, contentView stays null
	 * and setContent is still called with it.
	 */
	@Override
	public final <E> void onBind(E data, Bundle bundle) {
		super.onBind(data, bundle);
		
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// The initial MATCH_PARENT/WRAP_CONTENT values are overwritten with fixed pixel sizes,
		// rounded by adding 0.5 before truncation; at density 2.0, 38 dp gives 76.5, stored as 76,
		// and 100 dp gives 200.
		contentLp.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, metrics) + 0.5);
		contentLp.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics) + 0.5);

		View contentView = null;
		if (data != null && data instanceof FormEntity.StyleForm) {
			FormEntity.StyleForm form = (FormEntity.StyleForm)data;
			if (form != null && form instanceof FormEntity.StyleForm7) {
				FormEntity.StyleForm7 form7 = (FormEntity.StyleForm7)form;
				
				int spaceWidth = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics) + 0.5);
				
				boolean actionIsShow = false;
				LinearLayout newContent = new LinearLayout(getContext());
				contentView = newContent;
				newContent.setOrientation(LinearLayout.HORIZONTAL);
				newContent.setGravity(Gravity.CENTER);
				// Read actions get the red selector and every other href gets the gray one.
				newContent.setBackgroundResource(BaseNdAction.isReadAction(form7.href) ? R.drawable.btn_style_red_selector : R.drawable.btn_style_gray_selector);
				addHolder(newContent, 8);
				
				TextView showAction = new TextView(getContext());
				showAction.setTextColor(getResources().getColor(R.color.white));
				showAction.setGravity(Gravity.CENTER);
				showAction.setSingleLine();
				
				// The switch branches on this type. Types other than the five listed fall to the
				// default image branch.
				userDoType = BaseNdAction.getUserDoType(form7.href);
				
				switch (userDoType) {
				case PYH_COMMEND:
				case COMMEND:
					// With a text size of 0 only the selector background is visible, so the view
					// acts as an icon.
					showAction.setTextSize(0);
					showAction.setBackgroundResource(R.drawable.icon_good_selector);
					addHolder(showAction, 8);
					boolean hasupvote;
					if (userDoType == NdDataConst.FrameUserDoType.PYH_COMMEND) {
						// PYH commend and plain commend read separate bundle flags to decide
						// whether the user has already up-voted.
						hasupvote = getBoolParam("data_pyh_comment_has_up_vote");
					} else {
						hasupvote = getBoolParam("data_comment_has_up_vote");
					}
					showAction.setSelected(hasupvote);
					// An up-voted item shows the selected icon, and its whole button is disabled
					// so it cannot be voted again.
					newContent.setEnabled(!hasupvote);
					actionIsShow = true;
					break;
				case REWARD_COMMENT:
				case PYH_REWARD:
					showAction.setTextSize(18);
					showAction.setText(R.string.user_do_reward);
					break;
				case REVERT_COMMENT:
					showAction.setTextSize(18);
					showAction.setText(R.string.user_do_reply);
					break;
				case PYH_COMMENT:
					showAction.setTextSize(18);
					showAction.setText(R.string.label_comment);
					break;
				default:
					showAction.setTextSize(0);
					// With no drawable puller or an empty image URL, the icon slot is removed with
					// GONE. Otherwise the image arrives later through RprcoImageCallback, which
					// receives the target view.
					if (null == drawablePuller || TextUtils.isEmpty(form7.img)) {
						showAction.setVisibility(View.GONE);
					} else {
						drawablePuller.submit(form7.img, 0, new RprcoImageCallback(this, showAction));
					}
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// The spacing goes to the right of the action view so it separates the icon or
				// label from the caption.
				lp.rightMargin = spaceWidth;
				newContent.addView(showAction, lp);
				
				TextView showCaption = new TextView(getContext());
				showCaption.setTextColor(getResources().getColor(R.color.white));
				showCaption.setGravity(Gravity.CENTER);
				showCaption.setSingleLine();
				showCaption.setEllipsize(TruncateAt.END);
				showCaption.setTextSize(18);
				showCaption.setText(form7.caption);
				
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				newContent.addView(showCaption, lp);
				
				// actionIsShow is true only in the commend branches, so the listener can tell a
				// vote button from the others.
				newContent.setOnClickListener(new RprcoClickListener(this, newContent, showAction, actionIsShow, showCaption, form7));
				
				// The type is read again from the href rather than from userDoType. Only
				// REWARD_COMMENT schedules the guide, not PYH_REWARD, and only while the wizard
				// flag for that scene is unset.
				if (BaseNdAction.getUserDoType(form7.href) == NdDataConst.FrameUserDoType.REWARD_COMMENT 
						&& !WizardManager.wasWizardShown(GuideScene.reward_comment)) {
					Handler handler = new RprcoHandler(this, newContent);
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}
		}
		setContent(contentView, contentLp);
	}

	@Override
	public final <E> void onShow(E data, Bundle bundle) {
		
	}

	// Shows the reward-comment guide popup pointing at the given anchor view
	static void showRewardCommentGuide(MockTabRprcoFormView formView, View anchor) {
		// Nothing is shown unless the form sits inside a StyleActivity, because the popup needs
		// its root view.
		Activity activity = formView.getActivity();
		if (activity != null && activity instanceof StyleActivity) {
			StyleActivity styleActivity = (StyleActivity) activity;
			View guideView = null;
			if (styleActivity != null) {
				RelativeLayout guideLayout = new RelativeLayout(styleActivity);
				guideLayout.setBackgroundColor(0xA5000000);
				if (anchor != null) {
					int[] location = new int[2];
					anchor.getLocationOnScreen(location);
					// A location of 0 on either axis, for example before the anchor is laid out,
					// skips the guide entirely.
					if (location[0] > 0 && location[1] > 0) {
						int screenWidth = styleActivity.getWindowManager().getDefaultDisplay().getWidth();
						View rootView = styleActivity.getRootView();
						// The bottom edge uses the measured height. The guide needs that edge
						// above the root view's height and more than 140 dp down, so there is room
						// for the first image above it.
						int anchorBottom = location[1] + anchor.getMeasuredHeight();
						// only shown when the anchor lies inside the root view and low enough on screen
						if (rootView != null && rootView.getHeight() > anchorBottom && anchorBottom > AppUtils.dpToPixels(140F)) {
							int offset = AppUtils.dpToPixels(3.5F);
							
							ImageView firstImage = new ImageView(styleActivity);
							firstImage.setImageResource(R.drawable.wizard_reward_comment_0);
							RelativeLayout.LayoutParams firstLp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							firstLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							// Right-aligning with this margin puts the image's right edge offset
							// pixels past the anchor's right edge. With screen 1080, anchor x 900,
							// width 150 and offset 7, the margin is 23, so the image ends at 1057.
							firstLp.rightMargin = screenWidth - anchor.getMeasuredWidth() - location[0] - offset;
							firstLp.topMargin = location[1] - offset;
							guideLayout.addView(firstImage, firstLp);
							
							ImageView secondImage = new ImageView(styleActivity);
							secondImage.setImageResource(R.drawable.wizard_reward_comment_1);
							RelativeLayout.LayoutParams secondLp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							// If the second image is wider than the space left of the anchor's
							// right edge, it is pinned to the left screen edge; otherwise it is
							// right-aligned like the first image.
							if (BitmapUtils.getResourceSize(R.drawable.wizard_reward_comment_1).width
									> anchor.getMeasuredWidth() + location[0]) {
								secondLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							} else {
								secondLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								secondLp.rightMargin = screenWidth - anchor.getMeasuredWidth() - location[0] - offset;
							}
							// The second image starts directly below the first, using the first
							// drawable's resource height.
							secondLp.topMargin = location[1] - offset
									+ BitmapUtils.getResourceSize(R.drawable.wizard_reward_comment_0).height;
							guideLayout.addView(secondImage, secondLp);
							
							// The flag is saved while the overlay is built, before the popup
							// appears, so later binds no longer schedule the guide.
							WizardManager.saveWizardFlag(GuideScene.reward_comment);
							guideView = guideLayout;
						}
					}
				}
			}
			if (guideView != null) {
				// A width and height of -1 make the popup fill the screen, and focusable true lets
				// it receive the back key. The overlay's click and key listeners both get the
				// window.
				PopupWindow window = new PopupWindow(guideView, -1, -1, true);
				window.showAtLocation(styleActivity.getRootView(), Gravity.CENTER, 0, 0);
				window.setBackgroundDrawable(new BitmapDrawable());
				guideView.setFocusable(true);
				guideView.setFocusableInTouchMode(true);
				guideView.setOnClickListener(new RprcoGuideClickListener(formView, window));
				guideView.setOnKeyListener(new RprcoGuideKeyListener(formView, window));
			}
		}
	}
}
