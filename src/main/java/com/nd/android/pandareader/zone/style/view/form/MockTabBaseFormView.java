/*
 * Turns a tap on a style form into a user action. onFormClick reads the action type from the
 * form's href. It then either reports a plain button click to the click listener or hands the href
 * to ActionRouter, together with a callback built from this view and the count, button or icon
 * views it was given. Stored flags such as whether the user already gave a flower or vote are read
 * from the attached StyleLayout, which gives 0, false or null when there is no layout. The static
 * helpers set an icon's selected state, push a changed value to a registered bundle callback keyed
 * by comment or chapter id, and ask the activity at stack index 2 to refresh.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.netprotocol.NdDataConst;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.PyhDetailActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.BaseNdAction;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.FormGroup;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm17;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.FormEntity.StyleForm9;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.FrameUserDoType;
import com.nd.netprotocol.NdStyleFormData;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class MockTabBaseFormView extends FormView {

	public MockTabBaseFormView(Context context) {
		super(context);
	}

	public MockTabBaseFormView(Context context, AttributeSet attribSet) {
		super(context, attribSet);
	}
	
	/**
	 * Reads an int from the attached layout, giving 0 when the view has no layout yet.
	 */
	protected final int getIntParam(String key) {
		StyleLayout layout = getStyleLayout();
		return ((null != layout) ? layout.getIntValue(key) : 0);
	}
	
	protected final boolean getBoolParam(String key) {
		StyleLayout layout = getStyleLayout();
		return ((null != layout) ? layout.getBooleanValue(key) : false);
	}
	
	/**
	 * Does nothing while hasMoreLayout() is true. The action type picks the branch. NONE reports
	 * an OPT_WIDGET_BUTTON click with the href. Flower, egg and vote types send the user's current
	 * state as "1" or "0". Chapter, batch, comment and reward types open the action with a count,
	 * refresh or reward callback. Branches that need an Activity stop quietly when the context is
	 * not one or the form is null.
	 */
	protected final void onFormClick(View view, View readIcon, boolean isShowToast, TextView countView, FormEntity.StyleForm7 form) {
		if (hasMoreLayout()) {
			return;
		}
		
		NdDataConst.FrameUserDoType dotype = BaseNdAction.getUserDoType(form.href);
		switch (dotype) {
		case NONE:
			if (null != styleClickListener) {
				styleClickListener.onStyleClicked(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, form.href, this, bundle);
			}
			break;
		case FLOWER:
			performToggle(view, readIcon, isShowToast, countView, form, getBoolParam("data_has_flower"));
			break;
		case EGG:
			performToggle(view, readIcon, isShowToast, countView, form, getBoolParam("data_has_egg"));
			break;
		case CHAPTER:
		case BATCH: {
			Context context = getContext();
			if ((null == context) || !(context instanceof Activity) || (null == form)) {
				break;
			}
			ActionRouter.readUserDo((Activity) context, form.href, form.caption, 
					null, new TabBaseCountCallback(this, countView));
		} break;
		case REVERT_COMMENT:
		case PYH_COMMENT: {
			// The title is null when no layout is attached, and it is passed on as is.
			String title = (String) (getParam("data_pyh_title"));
			Context context = getContext();
			if ((null == context) || !(context instanceof Activity) || (null == form)) {
				break;
			}
			ActionRouter.readUserDoWithTitle((Activity) context, form.href, "", null,
					new TabBaseRefreshCallback(this), title);
		} break;
		case COMMEND: {
			// The button is disabled before the vote request starts, so it ignores further taps
			// until something enables it again.
			view.setEnabled(false);
			performVote(view, readIcon, isShowToast, countView, form, getBoolParam("data_comment_has_up_vote"));
		} break;
		case REWARD_COMMENT:
		case PYH_REWARD: {
			String title = (String) (getParam("data_pyh_title"));
			Context context = getContext();
			if ((null == context) || !(context instanceof Activity) || (null == form)) {
				break;
			}
			// The reward request carries the layout's data_old_panda_restype as text, so a missing
			// layout sends "0".
			ActionRouter.readUserDoWithTitle((Activity) context, form.href, "" + getIntParam("data_old_panda_restype"), 
					null, new TabBaseRewardCallback(this, countView), title);
		} break;
		case PYH_COMMEND: {
			view.setEnabled(false);
			performVote(view, readIcon, isShowToast, countView, form, getBoolParam("data_pyh_comment_has_up_vote"));
		} break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the vote with hasUp encoded as "1" when true and "0" when false, for example "1" when
	 * data_comment_has_up_vote is set.
	 */
	private void performVote(View view, View readIcon,
			boolean isShowToast, TextView countView, FormEntity.StyleForm7 form, boolean hasUp) {
		Context context = getContext();
		if ((null == context) || !(context instanceof Activity) || (null == form)) {
			return;
		}
		
		ActionRouter.readUserDo((Activity) context, form.href, String.valueOf(hasUp ? 1:0), 
				null, new TabBaseActionCallback(this, countView, view, readIcon, isShowToast));
	}

	/**
	 * Works like performVote, but the callback also receives the form itself along with the views
	 * to update.
	 */
	private void performToggle(View view, View readIcon, boolean isShowToast, TextView countView, FormEntity.StyleForm7 form, boolean hasValue) {
		Context context = getContext();
		if ((null == context) || !(context instanceof Activity) || (null == form)) {
			return;
		}

		ActionRouter.readUserDo((Activity) context, form.href, String.valueOf(hasValue ? 1:0), 
				null, new FlowerEggActionCallback(this, countView, form, view, readIcon, isShowToast));
	}
	
	/**
	 * The stored value is cast to String before it is returned, so only String values can be read
	 * through this method.
	 */
	private Serializable getParam(String key) {
		StyleLayout layout = getStyleLayout();
		return ((null != layout) ? (String) layout.getSerializableValue(key) : null);
	}

	// Marks the icon as selected, disables the button and optionally plays a short scale animation
	static void updateToggleState(View view, View readIcon, boolean animate, boolean selected) {
		// Both views are required; with either one missing, neither the selected state nor the
		// enabled state changes.
		if ((null == view) || (null == readIcon)) {
			return;
		}
		readIcon.setSelected(selected);
		view.setEnabled(!selected);
		if (animate) {
			// Scales the icon from 100% to 120% about its own centre (pivot type 1 is
			// Animation.RELATIVE_TO_SELF, 0.5 is the midpoint). fillAfter is false, so after 300
			// ms the icon returns to its normal size.
			ScaleAnimation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, 1, 0.5F, 1, 0.5F);
			animation.setStartOffset(0L);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(300L);
			animation.setFillAfter(false);
			animation.setRepeatCount(0);
			// Clearing first restarts the pulse when toggles come quickly, instead of leaving an
			// earlier animation running.
			readIcon.clearAnimation();
			readIcon.startAnimation(animation);
		}
	}

	// Stores the changed value for the first comment or chapter form of the layout
	static void updateFormData(MockTabBaseFormView formView, StyleLayout layout, String key, int value) {
		// Skips views whose item_position is missing (default -1) or 0; only later positions pass
		// a change upward.
		if ((null == layout) || (formView.getIntValue("item_position", -1) <= 0)) {
			return;
		}
		NdStyleFormData data = layout.getFormData();
		if (null == data) {
			return;
		}
		// Groups are checked in order, looking only at the first style form of each group's first
		// entity. The first group that holds a comment form (StyleForm9) or chapter form
		// (StyleForm17) gets the update, and the method returns, so later groups are never
		// touched.
		ArrayList<FormGroup> groups = StyleHelper.groupForms(data);
		if ((null == groups) || groups.isEmpty()) {
			return;
		}
		int size = groups.size();
		for (int i = 0; i < size; i++) {
			FormGroup group = groups.get(i);
			if (null == group) {
				continue;
			}
			FormEntity entity;
			if ((null != group.formList) && !group.formList.isEmpty() && (group.formList.size() > 0)) {
				entity = group.formList.get(0);
			} else {
				entity = null;
			}
			if (null == entity) {
				continue;
			}
			FormEntity.StyleForm styleForm = entity.getStyleForm(0);
			if ((null != styleForm) && (styleForm instanceof FormEntity.StyleForm9)) {
				String commentId = ((FormEntity.StyleForm9) styleForm).commentId;
				Bundle bundle = new Bundle();
				// The receiving callback finds the id under "command_id" and the changed value
				// under the caller's key.
				bundle.putString("command_id", commentId);
				try {
					bundle.putInt(key, value);
				} catch (Exception e) {
					Logger.error(e);
				}
				// The comment id is also the registry key, so only a callback registered under
				// that id runs.
				BundleCallbackRegistry.getInstance().runCallback(commentId, bundle);
				return;
			}
			if ((null != styleForm) && (styleForm instanceof FormEntity.StyleForm17)) {
				String chapterID = ((FormEntity.StyleForm17) styleForm).chapterID;
				Bundle bundle = new Bundle();
				bundle.putString("command_id", chapterID);
				try {
					bundle.putInt(key, value);
				} catch (Exception e) {
					Logger.error(e);
				}
				BundleCallbackRegistry.getInstance().runCallback(chapterID, bundle);
				return;
			}
		}
	}

	// Asks the activity below the current one to reload its content
	static void refreshPreviousActivity() {
		ActivityStack.getInstance();
		// Looks two entries down the activity stack. Only the four activity types below are
		// refreshed; any other type, or an empty slot, is ignored.
		BaseActivity activity = ActivityStack.getActivityAt(2);
		if (null == activity) {
			return;
		}
		if (activity instanceof StyleActivity) {
			((StyleActivity) activity).onRefreshStyle(false, true);
		} else if (activity instanceof SidebarActivity) {
			((SidebarActivity) activity).onRefreshStyle(false, true);
		} else if (activity instanceof PyhDetailActivity) {
			((PyhDetailActivity) activity).onRefreshStyle(false, true);
		} else if (activity instanceof PyhActivity) {
			((PyhActivity) activity).onRefreshStyle(false, true);
		}
	}
}
