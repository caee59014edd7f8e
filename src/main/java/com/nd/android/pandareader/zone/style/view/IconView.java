/*
 * Lays out a horizontal row of title, icon and subtitle, filled from one string whose middle tag
 * carries an image address. The constructor adds the three children in that fixed order. setIcon
 * splits the text, shows or hides each part, and loads the icon through the ImageLoader given by
 * setDrawablePullover.
 */
package com.nd.android.pandareader.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.android.wscc.R;

public class IconView extends LinearLayout implements ColorFilterTarget {
	
	private ImageView iconView;
	private TextView subTitleView;
	private TextView titleView;
	private int titleSize = 16;
	private int subTitleSize = 14;
	private int titleColor = getResources().getColor(R.color.uniform_light_gray);
	/**
	 * Field initialisers run in order, so the subtitle starts with the title's colour, and both
	 * values are ready before the constructor builds the labels.
	 */
	private int subTitleColor = this.titleColor;
	private ImageLoader drawablePullover;

	public IconView(Context context) {
		this(context, null);
	}
	
	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		// Creation order is child order: title first, then icon, then subtitle.
		titleView = createLabel(context, titleSize, titleColor);
		
		ImageView v = new android.widget.ImageView(context);
		addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		iconView = v;
		
		subTitleView = createLabel(context, subTitleSize, subTitleColor);
		
	}
	
	public void setDrawablePullover(ImageLoader drawablePullover) {
		this.drawablePullover = drawablePullover;
	}
	
	public void setIconShape(int w, int h) {
		
	}
	
	/**
	 * 解析 "标题&lt;图标标签&gt;副标题" 形式的文本
	 */
	public void setIcon(String text) {
		TextTriple data = null;
		if (!TextUtils.isEmpty(text)) {
			data = new TextTriple();
			
			final int s = 12;
			final int e = 3;
			int length = text.length();
			int start = 0;
			
			// The head is everything before the first '<'; with no '<' the whole text is the head
			// and body and tail stay null.
			for (; start < length; start++) {
				if (text.charAt(start) == '<') {
					break;
				}
			}
			if (start > 0) {
				data.head = text.substring(0, start);
			}
			
			if (start < length) {
				int end = start;
				for (; end < length; end++) {
					if (text.charAt(end) == '>') {
						break;
					}
				}
				
				// The tag runs from '<' to the first '>' after it, or to the end of the text; for
				// example, with '<' at 2 and '>' at 21 the tag is 20 long, end becomes 22, start
				// becomes 14, body is characters 14 to 18 and the tail starts at 22. A shorter tag
				// leaves body and tail null, so text after it is not shown.
				if (end - start + 1 >= s + e) {
					end++;
					start += s;
					// Only a tag of at least s + e characters reaches here.
					data.body = text.substring(start, end - e);
					if (end < length) {
						data.tail = text.substring(end, length);
					}
				}
			}
		}
		
		if (data != null) {
			setVisibility(View.VISIBLE);
			boolean left = !TextUtils.isEmpty(data.head);
			if (left) {
				titleView.setText(data.head);
				titleView.setVisibility(View.VISIBLE);
			} else {
				// Each part is shown or hidden on every call, so reusing this view with
				// different text shows the right parts.
				titleView.setVisibility(View.GONE);
			}
			// The icon shows only when the body is a network URL and an ImageLoader has been set;
			// otherwise it is hidden.
			boolean center = !TextUtils.isEmpty(data.body) && URLUtil.isNetworkUrl(data.body);
			if (center && drawablePullover != null) {
				iconView.setVisibility(View.VISIBLE);
				drawablePullover.bindHolder(null, new ViewHolder(iconView, false, data.body));
			} else {
				iconView.setVisibility(View.GONE);
			}
			boolean right = !TextUtils.isEmpty(data.tail);
			if (right) {
				subTitleView.setText(data.tail);
				subTitleView.setVisibility(View.VISIBLE);
			} else {
				subTitleView.setVisibility(View.GONE);
			}
		} else {
			// Null or empty text hides the whole row.
			setVisibility(View.GONE);
		}
	}
	

	public void setLabelColor(int titleColor, int subtitleColor) {
		this.titleColor = titleColor;
		this.subTitleColor = subtitleColor;
		if (titleView != null) {
			titleView.setTextColor(this.titleColor);
		}
		if (subTitleView != null) {
			subTitleView.setTextColor(this.subTitleColor);
		}
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		// cf is ignored; SkinManager chooses the tint for both labels and the icon.
		SkinManager.getInstance().applyTextTint(titleView, false);
		SkinManager.getInstance().applyFilter(iconView, false);
		SkinManager.getInstance().applyTextTint(subTitleView, false);
	}
	
	/**
	 * Sizes go to TextView.setTextSize(float), which reads them as scaled pixels.
	 */
	public void setLabelTextSize(int titleSize, int subtitleSize) {
		this.titleSize = titleSize;
		this.subTitleSize = subtitleSize;
		if (titleView != null) {
			titleView.setTextSize(titleSize);
		}
		if (subTitleView != null) {
			subTitleView.setTextSize(subtitleSize);
		}
	}

	private TextView createLabel(Context context, int textSize, int textColor) {
		TextView label = new android.widget.TextView(context);
		label.setTextColor(textColor);
		label.setTextSize(textSize);
		addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return label;
	}

}
