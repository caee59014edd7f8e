/*
 * Builds a book-cover tile in code from three child views: a frame image, a cover image inset by
 * COVER_PADDING inside it, and a two-line title placed below the frame. The intrinsic size of the
 * drawable for the current CoverSize sets coverWidth and coverHeight, and the frame and title
 * widths are derived from those two fields. setCoverStyle and setBookCover keep that sizing in
 * step when the style or the picture changes, and the title setters tune the name view. Touch
 * events set the cover image pressed on down and unpressed on up or cancel.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.pandareader.bookread.text.AutoTextView;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public class BookCoverLayout extends RelativeLayout {
	private ImageView coverImage;
	private ImageView frameImage;
	private AutoTextView nameView;

	private CoverSize coverStyle;
	private DisplayMetrics displayMetrics;

	private int coverWidth, coverHeight;

	/**
	 * Inset in pixels between the frame edge and the cover on each side, so the frame is 2 *
	 * COVER_PADDING larger than the cover in each dimension.
	 */
	public static final int COVER_PADDING = AppUtils.dpToPixels(4.0f);

	public BookCoverLayout(Context context) {
		this(context, null);
	}

	public BookCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setGravity(Gravity.CENTER_HORIZONTAL);

		displayMetrics = getResources().getDisplayMetrics();

		coverStyle = CoverSize.DEFAULT;
		coverImage = new ImageView(getContext());
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// This foreground image sits over the cover drawable set as background below;
		// setIsNeedImageSelector can remove it later.
		coverImage.setImageResource(R.drawable.bookcover_selector);
		int coverId = CoverSize.getCoverResId(coverStyle);
		Drawable coverDrawable = getResources().getDrawable(coverId);
		// Every other size in this view is derived from these two intrinsic dimensions.
		coverWidth = coverDrawable.getIntrinsicWidth();
		coverHeight = coverDrawable.getIntrinsicHeight();

		coverImage.setBackgroundDrawable(coverDrawable);

		frameImage = new ImageView(getContext());
		frameImage.setBackgroundResource(R.drawable.bookcover_bg);
		// The shift doubles the padding; if COVER_PADDING were 8 px, a 100x140 cover would give a
		// 116x156 frame.
		int width = coverWidth + ((COVER_PADDING) << 1);
		int height = coverHeight + ((COVER_PADDING) << 1);
		LayoutParams frame_lp = new LayoutParams(width, height);
		frame_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(frameImage, frame_lp);
		// The name view's BELOW rule uses this same number, so the two must stay equal or the
		// title loses its anchor.
		frameImage.setId(268433809);

		LayoutParams cover_lp = new LayoutParams(coverWidth, coverHeight);
		cover_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Left and top margins of COVER_PADDING put the cover inside the frame; the frame was
		// added first, so the cover is drawn over it.
		cover_lp.leftMargin = COVER_PADDING;
		cover_lp.topMargin = COVER_PADDING;
		addView(coverImage, cover_lp);

		nameView = new AutoTextView(getContext());
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setLines(2);
		nameView.setMaxLines(2);
		nameView.setTextSize(14);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setTextColor(getResources().getColor(R.color.uniform_black));
		// Hidden until setBookName gives it text.
		nameView.setVisibility(View.GONE);
		LayoutParams name_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Adding 0.5 before the int cast rounds the 5dp gap to the nearest pixel.
		name_lp.topMargin = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics) + 0.5);
		// Cover width plus 8dp, which equals the frame width while COVER_PADDING is 4dp.
		name_lp.width = coverWidth + (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics) + 0.5);
		name_lp.addRule(RelativeLayout.BELOW, 268433809);
		addView(nameView, name_lp);
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
	}

	public void setIsNeedImageSelector(boolean needSelector){
		if(coverImage != null){
			if(needSelector){
				coverImage.setImageResource(R.drawable.bookcover_selector);
			}else{
				coverImage.setImageDrawable(null);
			}
		}
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}

	/**
	 * Each child is resized only if it already has layout params; any Throwable is logged and
	 * swallowed, so fields assigned before a failure stay changed.
	 */
	public void setCoverStyle(CoverSize coverSize) {
		try {
			coverStyle = coverSize;
			int coverId = CoverSize.getCoverResId(coverStyle);
			Drawable coverDrawable = getResources().getDrawable(coverId);
			coverWidth = coverDrawable.getIntrinsicWidth();
			coverHeight = coverDrawable.getIntrinsicHeight();

			coverImage.setBackgroundDrawable(coverDrawable);

			ViewGroup.LayoutParams cover_lp = coverImage.getLayoutParams();
			if (cover_lp != null) {
				cover_lp.width = coverWidth;
				cover_lp.height = coverHeight;
				coverImage.setLayoutParams(cover_lp);
			}
			ViewGroup.LayoutParams frame_lp = frameImage.getLayoutParams();
			if(frame_lp != null){
				frame_lp.width = coverWidth + ((COVER_PADDING) << 1);
				frame_lp.height = coverHeight + ((COVER_PADDING) << 1);
				frameImage.setLayoutParams(frame_lp);
			}

			ViewGroup.LayoutParams name_lp = nameView.getLayoutParams();
			if(name_lp != null){
				name_lp.width = coverWidth + (int) (TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics) + 0.5);
				nameView.setLayoutParams(name_lp);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public void setBookCover(Drawable drawable) {
		// The style's default cover drawable and the new drawable are both passed to
		// AppUtils.crossfadeBackground for the cover background.
		AppUtils.crossfadeBackground(coverImage, getResources().getDrawable(CoverSize.getCoverResId(coverStyle)), drawable);
		
		LayoutParams frame_lp = (LayoutParams) frameImage.getLayoutParams();
		frame_lp.width = coverWidth + ((COVER_PADDING) << 1);
		frame_lp.height = coverHeight + ((COVER_PADDING) << 1);
		
		// Removing and re-adding the frame puts it last among the children, so afterwards it is
		// drawn after the cover.
		removeView(frameImage);
		addView(frameImage, frame_lp);
	}

	/**
	 * TextUtils.isEmpty treats null as empty; goneWhenEmpty picks GONE, which frees the title's
	 * space, over INVISIBLE, which keeps it, and the old text stays set.
	 */
	public void setBookName(String name, boolean goneWhenEmpty) {
		if (!TextUtils.isEmpty(name)) {
			nameView.setText(name);
			nameView.setVisibility(View.VISIBLE);
		} else
			nameView.setVisibility(goneWhenEmpty ? View.GONE : View.INVISIBLE);
	}
	
	public void setBookName(String name) {
		setBookName(name, true);
	}

	/**
	 * Drops the title's 5dp top gap and returns this so calls can be chained.
	 */
	public final BookCoverLayout resetNameTopMargin() {
		if (nameView != null) {
			ViewGroup.LayoutParams lp = nameView.getLayoutParams();
			if (lp != null && lp instanceof LayoutParams) {
				((LayoutParams) lp).topMargin = 0;
				requestLayout();
			}
		}
		return this;
	}

	/** Sets the bottom padding of the book name; a negative value keeps the current padding. */
	public final BookCoverLayout setNamePaddingBottom(int bottom) {
		if (nameView != null) {
			int left = nameView.getPaddingLeft();
			int top = nameView.getPaddingTop();
			int right = nameView.getPaddingRight();
			int realBottom = bottom < 0 ? nameView.getPaddingBottom() : bottom;

			nameView.setPadding(left, top, right, realBottom);
		}
		return this;
	}
	
	public void setBookNameSingleLine(boolean isSingleLine){
		if(nameView != null){
			// Turning single-line mode on replaces the two-line setting made in the constructor.
			nameView.setSingleLine(isSingleLine);
		}
	}
	
	public void setBookNameTextColor(int color) {
		if(nameView != null){
			nameView.setTextColor(color);
		}
	}

	/** Sets the gap between the cover frame and the book name. */
	public void setSpacing(int spacing) {
		if (nameView != null) {
			ViewGroup.LayoutParams lp = nameView.getLayoutParams();
			if (lp instanceof LayoutParams) {
				((LayoutParams) lp).topMargin = spacing;
				requestLayout();
			}
		}
	}

	/** Rounds the corners of the cover image by the given radius in pixels. */
	public void setCornerRadius(final int radius) {
		coverImage.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		coverImage.setClipToOutline(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking off the pointer-index bits makes multi-touch action codes compare equal to the
		// plain constants.
		int keycode = ev.getAction() & MotionEvent.ACTION_MASK;
		if (keycode == MotionEvent.ACTION_DOWN) {
			if (coverImage != null) {
				coverImage.setPressed(true);
			}
		} else if (keycode == MotionEvent.ACTION_UP
				|| keycode == MotionEvent.ACTION_CANCEL) {
			if (coverImage != null) {
				coverImage.setPressed(false);
			}
		}
		// Pressed-state tracking does not consume the event; children still receive it.
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The three views added in the constructor count here, so any child inflated from XML
		// raises the exception.
		int childCount = getChildCount();
		if (childCount > 3)
			throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
	}
}
