/*
 * Builds a full-width, 50dp-high row that centers a 30dp square icon and a single-line caption
 * taken from a StyleForm7 entity. The icon image is fetched through drawablePuller when the form
 * has an image URL. Otherwise the icon stays blank but keeps its 30dp box. Unlike the flower and
 * egg row, no click listener is attached and the caption is never measured or shortened.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

public class MockTabHomeFormView extends MockTabBaseFormView {

	public MockTabHomeFormView(Context context) {
		super(context);
	}
	
	public MockTabHomeFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.MockType.TAB_HOME;
	}

	@Override
	public final <E> void onBind(E entity, Bundle args) {

		super.onBind(entity, args);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 50dp is rounded to the nearest pixel; at density 3.0 that is 150px.
		flp.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm) + 0.5);
		
		LinearLayout content = null;
		if (entity != null && entity instanceof FormEntity.StyleForm) {
			FormEntity.StyleForm form = (FormEntity.StyleForm)entity;
			// args must be non-null for the row to be built, even though the method never reads it
			// afterwards.
			if (form != null && (form instanceof FormEntity.StyleForm7) && args != null) {
				FormEntity.StyleForm7 form7 = (FormEntity.StyleForm7)form;
				
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				
				content = new LinearLayout(getContext());
				content.setOrientation(LinearLayout.HORIZONTAL);
				// CENTER on the row centers the icon and caption as one group, both horizontally
				// and vertically.
				content.setGravity(Gravity.CENTER);
				content.setBackgroundResource(R.drawable.form_selector);
				
				ImageView icon = new ImageView(getContext());
				icon.setScaleType(ScaleType.FIT_XY);
				if (!TextUtils.isEmpty(form7.img) && drawablePuller != null) {
					drawablePuller.submit(form7.img, 0, new HomeImageCallback(this, icon));
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The icon is a fixed 30dp square (60x60px at density 2.0), and FIT_XY stretches
				// whatever image arrives to fill it. The 8dp right margin keeps the caption from
				// touching the icon.
				lp.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics) + 0.5);
				lp.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics) + 0.5);
				lp.rightMargin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics) + 0.5);
				content.addView(icon, lp);
				
				TextView text = new TextView(getContext());
				text.setTextColor(getResources().getColorStateList(R.color.uniform_black_red_selector));
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setSingleLine();
				text.setTextSize(16);
				text.setText(form7.caption);
				addHolder(text, 2);
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				content.addView(text, lp);
			}
		}
		
		// When the entity is not a StyleForm7 or args is null, content is still null here and
		// setContent receives null.
		setContent(content, flp);
	}

	@Override
	public final <E> void onShow(E entity, Bundle args) {
	}

}
