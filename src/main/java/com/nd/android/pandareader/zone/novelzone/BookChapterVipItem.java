/*
 * Builds one chapter row in code, with the price right-aligned and centred vertically, and the
 * name filling the space to its left in up to two lines. Text is size 17 in the skin's list color.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinDrawables;

public class BookChapterVipItem extends RelativeLayout {

	private Context context;
	private TextView chapterNameView;
	private TextView chapterPriceView;
	
	public BookChapterVipItem(Context context) {
		super(context);
		this.context = context;
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		priceParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		this.chapterPriceView = new TextView(context);
		this.chapterPriceView.setTextColor(SkinDrawables.getColor("list_text_color"));
		this.chapterPriceView.setTextSize(17);
		this.addView(this.chapterPriceView, priceParams);
		
		// The name's LEFT_OF rule refers to this same id, so the two values must stay equal. Rules
		// are resolved at layout time, so setting the id after addView still works.
		this.chapterPriceView.setId(8691);
		RelativeLayout.LayoutParams nameparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		nameparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameparams.addRule(RelativeLayout.LEFT_OF, 8691);
		
		this.chapterNameView = new TextView(context);
		this.chapterNameView.setGravity(Gravity.CENTER_VERTICAL);
		this.chapterNameView.setTextColor(SkinDrawables.getColor("list_text_color"));
		this.chapterNameView.setTextSize(17);
		this.chapterNameView.setMaxLines(2);
		this.chapterNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A fixed width of 270 pixels caps the name column no matter how short the price is.
		this.chapterNameView.setWidth(270);
		this.addView(this.chapterNameView, nameparams);
	}

	
	public void setChapterName(String name){
		// A null name is ignored, leaving the previous text shown.
		if(name!=null)
		this.chapterNameView.setText(name);
	}

	public void setChapterPrice(String price){
		// A null price is ignored, leaving the previous price shown.
		if(price!=null)
		this.chapterPriceView.setText(price);
	}
}
