/*
 * Builds one tappable row for a tab-style detail form: a horizontal layout holding an icon and a
 * single-line caption, full width and 46dp tall. onBind builds the row only for a StyleForm7
 * entity with non-null args. The form's href then decides the row's kind: a flower or egg vote
 * that shows a count, a chapter or batch-download link, or a generic row whose icon is loaded from
 * the form's image URL. The finished row goes to setContent, and a click listener receives the
 * row, icon, text and form.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.pandareader.zone.ndaction.BaseNdAction;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

public class MockTabFlowerEggFormView extends MockTabBaseFormView {

	public MockTabFlowerEggFormView(Context context) {
		super(context);
	}
	
	public MockTabFlowerEggFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.MockType.DETAIL_FLOWER_EGG;
	}

	@Override
	public final <E> void onBind(E entity, Bundle args) {

		super.onBind(entity, args);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Converts 46dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating;
		// at density 2.0 this is 92.5, which becomes 92.
		flp.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm) + 0.5);
		
		LinearLayout content = null;
		if (entity != null && entity instanceof FormEntity.StyleForm) {
			FormEntity.StyleForm form = (FormEntity.StyleForm)entity;
			if (form != null && (form instanceof FormEntity.StyleForm7) && args != null) {
				FormEntity.StyleForm7 form7 = (FormEntity.StyleForm7)form;
				// The data_index value picks the left padding: index 0 uses the first-item dimen
				// and any other index the regular one. A missing key defaults to 0, so it is
				// treated as the first item.
				int index = args.getInt("data_index", 0);
				int width = getResources().getDisplayMetrics().widthPixels;
				int padding = (int)getResources().getDimension(index == 0 ? R.dimen.mock_tab_flower_egg_lpad_first : R.dimen.mock_tab_flower_egg_lpad);
				// Half the screen width less 1dp; for example, 720px at density 2.0 gives (720 -
				// 2) / 2 = 359px. This is the width budget the measured caption is tested against
				// below.
				int singleContentWidth = (width - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm) + 0.5)) / 2;
				int gap = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm) + 0.5);
				
				content = new LinearLayout(getContext());
				content.setOrientation(LinearLayout.HORIZONTAL);
				content.setGravity(Gravity.CENTER_VERTICAL);
				content.setBackgroundResource(R.drawable.form_selector);
				content.setPadding(padding, 0, 0, 0);
				
				ImageView icon = new ImageView(getContext());
				icon.setScaleType(ScaleType.FIT_XY);
				addHolder(icon, Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				content.addView(icon, lp);
				
				TextView text = new TextView(getContext());
				text.setTextColor(getResources().getColorStateList(R.color.uniform_black_red_selector));
				text.setGravity(Gravity.CENTER);
				text.setSingleLine();
				text.setEllipsize(TruncateAt.END);
				text.setTextSize(16);
				addHolder(text, 2);
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = gap;
				content.addView(text, lp);
				
				int leftMargin = gap;
				float textWidth = 0;
				// Only the flower and egg cases set this to true; it is passed on to the click
				// listener.
				boolean canPress = false;
				String key;
				
				// The row kind comes from the form's href; each case sets the icon and caption,
				// and only the vote cases show a count.
				switch (BaseNdAction.getUserDoType(form7.href)) {
				case FLOWER: 
					canPress = true;
					boolean hasFlower = getBoolParam("data_has_flower");
					icon.setImageResource(R.drawable.icon_flower_selector);
					// The selected state marks a flower already given, and the same flag disables
					// the row further down.
					icon.setSelected(hasFlower);
				
					key = "data_num_flower";
					int numFlower = getIntParam(key);
					String formatText = getResources().getString(R.string.flower_or_egg, form7.caption, String.valueOf(numFlower));
					text.setText(StyleHelper.toHtmlText(formatText, null, null));
					
					// Measures the plain characters at the 16sp size set above, so HTML markup
					// does not count. With a 359px budget, 24px padding, a 40px icon and a 20px
					// gap, the limit is 359 - 24 - 40 - 20 = 275px.
					textWidth = text.getPaint().measureText(text.getText().toString());
					
					// text too wide for its half: drop the padding and center instead
					if (textWidth >= singleContentWidth - padding - BitmapUtils.getResourceSize(R.drawable.icon_flower_sel).width - leftMargin) {
						content.setPadding(0, 0, 0, 0);
						content.setGravity(Gravity.CENTER);
					}
					// Once the user has given a flower, the row is disabled, so the disabled state
					// and the selected icon agree.
					content.setEnabled(!hasFlower);
					break;
					
				case EGG: 
					canPress = true;
					boolean hasEgg = getBoolParam("data_has_egg");
					icon.setImageResource(R.drawable.icon_egg_selector);
					icon.setSelected(hasEgg);
					
					key = "data_num_egg";
					int numEgg = getIntParam(key);
					String formatText2 = getResources().getString(R.string.flower_or_egg, form7.caption, String.valueOf(numEgg));
					text.setText(StyleHelper.toHtmlText(formatText2, null, null));
					
					textWidth = text.getPaint().measureText(text.getText().toString());
					
					// This is the same width test as the flower case, but it subtracts the egg
					// icon's width.
					if (textWidth >= singleContentWidth - padding - BitmapUtils.getResourceSize(R.drawable.icon_egg_sel).width - leftMargin) {
						content.setPadding(0, 0, 0, 0);
						content.setGravity(Gravity.CENTER);
					}
					content.setEnabled(!hasEgg);
					break;
	
				case CHAPTER:
					icon.setImageResource(R.drawable.icon_content_selector);
					text.setText(form7.caption);
					break;
					
				case BATCH:
					icon.setImageResource(R.drawable.icon_download_selector);
					text.setText(form7.caption);
					break;
					
				default: 
					// A generic row loads its icon asynchronously through drawablePuller, and the
					// callback gets this view and the icon. Without a puller or an image URL, the
					// icon is hidden so only the caption remains.
					if (drawablePuller != null && !TextUtils.isEmpty(form7.img)) {
						drawablePuller.submit(form7.img, 0, new FlowerEggImageCallback(this, icon));
						text.setText(form7.caption);
					}
					else {
						icon.setVisibility(View.GONE);
						text.setText(form7.caption);
					}
					break;
				}
				
				addHolder(icon, Gravity.CENTER_VERTICAL);
				addHolder(text, 2);
				
				// Besides the views and the form, the listener gets canPress, which is true only
				// for vote rows.
				content.setOnClickListener(new FlowerEggClickListener(this, content, icon, canPress, text, form7));
			}
		}
		
		// This runs even when the entity was not a StyleForm7 or args was null; in that case it
		// passes a null content.
		setContent(content, flp);
	}

}
