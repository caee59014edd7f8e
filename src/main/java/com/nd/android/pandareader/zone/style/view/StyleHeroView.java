/*
 * Builds a header row from the style_hero_view layout: a hint label, an avatar, account name,
 * greeting, statistics text and a level icon. The constructor inflates that layout as the single
 * child and keeps each part, and the setters then fill those parts. setDrawableObserver and
 * setDrawablePullover store the cache and loader and also pass them to the nested StyleAvatarView.
 * For both the avatar and the level image, the cache is tried first and the loader second.
 */
package com.nd.android.pandareader.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.wscc.R;

/**
 * 自定义样式头部的子视图：<br>
 * 提示、头像、用户名、问候语、统计信息和等级图标。
 */
public class StyleHeroView extends LinearLayout implements ColorFilterTarget {
	
	private HeroHintLevel style;
	/**
	 * Fixed 33.5dp by 12dp size, set once in the constructor.
	 */
	ScreenSize hintShape;
	BitmapCache observer;
	private ImageLoader drawablePullover;
	
	private TextView hintView;
	private StyleAvatarView avatarView;

	
	private TextView accountView;
	
	private TextView statView;
	private TextView helloView;

	ImageView levelView;
	
	public StyleHeroView(Context context) {
		this(context, null);
	}
	
	public StyleHeroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOrientation(LinearLayout.HORIZONTAL);
		super.setGravity(Gravity.CENTER_VERTICAL);
		
		// Starts as GRAY, so the hint is visible with that look until setStyle is called.
		style = HeroHintLevel.GRAY;
		hintShape = new ScreenSize(AppUtils.dpToPixels(33.5F), AppUtils.dpToPixels(12));
		View st = View.inflate(getContext(), R.layout.style_hero_view, null);
		this.addView(st, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		hintView = (TextView) st.findViewById(R.id.hint);
		hintView.setBackgroundResource(HeroHintLevel.getDrawableRes(style));
		hintView.setTextColor(
				getResources().getColor(HeroHintLevel.getColorRes(style)));
		hintView.setVisibility((style != HeroHintLevel.NONE ? VISIBLE : INVISIBLE));
	
		avatarView = (StyleAvatarView) st.findViewById(R.id.avatar);
		
	
		
		accountView = (TextView) st.findViewById(R.id.userAccount);

		helloView = (TextView) st.findViewById(R.id.formatHello);
		
		statView = (TextView) st.findViewById(R.id.statInfo);
		
		levelView = (ImageView) st.findViewById(R.id.level);

	}

	public void setDrawableObserver(BitmapCache drawableObserver) {
		this.observer = drawableObserver;
		// Passed on so the avatar uses the same cache.
		avatarView.setDrawableObserver(drawableObserver);
	}
	
	public void setDrawablePullover(ImageLoader drawablePullover) {
		this.drawablePullover = drawablePullover;
		avatarView.setDrawablePullover(drawablePullover);
	}
	
	public void setStyle(HeroHintLevel style) {
		this.style = style;

		int bgRes = HeroHintLevel.getDrawableRes(style);
		hintView.setBackgroundResource(bgRes);
		
		hintView.setTextColor(
				getResources().getColor(HeroHintLevel.getColorRes(style)));
		// Repeats the constructor's steps for the new level; NONE uses INVISIBLE rather than GONE,
		// so the hint keeps its space and the row does not shift.
		hintView.setVisibility((style != HeroHintLevel.NONE ? VISIBLE : INVISIBLE));
	}

	public void setHint(int hint) {
		// The number is shown as plain decimal text, so 3 becomes "3".
		hintView.setText(String.valueOf(hint));
	}
	

	public void setOnAvatarClickListener(View.OnClickListener listener) {
		avatarView.setOnAvatarClickListener(listener);
	}

	public void setAvatarUrl(String url) {
		avatarView.setAvatarUrl(url);
	}
	
	
	public void setUserAccount(String account) {
		accountView.setText(account);
	}
	
	
	public void setStatInfo(String statInfo) {
		// Empty text leaves the previous statistics showing; links are built first, numbers are
		// highlighted next, and LinkMovementMethod makes the links clickable.
		if (!TextUtils.isEmpty(statInfo)) {
			SpannableStringBuilder text = SpanUtils.buildLinkedText(getContext(), statInfo, null);
			SpannableString spanner = SpanUtils.highlightNumbers(getContext(), text);
			statView.setText(spanner);
			statView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void setLevel(String levelUrl, int visibility) {
		// Visibility is applied even when the URL is empty, in which case the current image stays.
		levelView.setVisibility(visibility);
		if (!TextUtils.isEmpty(levelUrl)) {
			boolean setDrawable = false;
			if (observer != null) {
				BitmapDrawable d = observer.get(levelUrl);
				if (!BitmapUtils.isDrawableUnusable(d)) {
					setDrawable = true;
					levelView.setImageDrawable(d);
				}
			}
			
			if (!setDrawable && drawablePullover != null) {
				// On a cache miss the URL goes to the loader with a HeroImageCallback for this
				// view.
				drawablePullover.submit(levelUrl, 0, new HeroImageCallback(this, levelUrl));
			}
		}
	}

	public void setFormatHello(int visibility){
		helloView.setVisibility(visibility);
	}
	
	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
	}
	
	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The constructor has already added the inflated layout, so any child declared in XML
		// pushes the count past one and throws.
		if (getChildCount() > 1) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
		}
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		// Only the statistics text is tinted, and cf is ignored.
		SkinManager.getInstance().applyTextTint(statView, false);
	}

}
