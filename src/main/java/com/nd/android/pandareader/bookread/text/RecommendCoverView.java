/*
 * ImageView that can draw one line of black text over its cover, such as a file name with a known
 * extension removed. The text is drawn only when showText is true. It is centred inside the middle
 * 64% of the view's width and cut with three dots when too wide. Before drawing, a recycled bitmap
 * is cleared, so super.onDraw does not draw it.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public class RecommendCoverView extends ImageView {
	
	/**
	 * Loaded when the class is first used, so ApplicationInit.appContext must already be set by
	 * then.
	 */
	private static final String[] fileExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);

	private boolean showText = false;
	private Paint paint;
	private String text;
	private int position;
	/**
	 * Read only when the paint is first created in onDraw, so a later setTextSize does not change
	 * a paint that already exists.
	 */
	private float textSize = AppUtils.spToPixel(13);

	public RecommendCoverView(Context context) {
		super(context);
	}

	public RecommendCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The cast requires the drawable to be a BitmapDrawable; any other drawable type throws a
		// ClassCastException here.
		if(getDrawable() != null && ((BitmapDrawable)getDrawable()).getBitmap().isRecycled()) {
			setImageDrawable(null);
		}
		super.onDraw(canvas);
		if (showText) {
			String text = this.text;
			if (!TextUtils.isEmpty(this.text) && !TextUtils.isEmpty(text)) {
				// The part after the last dot is removed only when the text ends with a listed
				// entry, e.g. with ".abc" listed, "story.abc" becomes "story".
				if (text.lastIndexOf('.') != -1) {
					
					for (String extension : fileExtensions) {
						if (text.endsWith(extension)) {
							text = text.substring(0, text.lastIndexOf('.'));
							break;
						}
					}
				}
				if (paint == null) {
					paint = new Paint();
					paint.setColor(Color.BLACK);
					paint.setAntiAlias(true);
					paint.setTextSize(textSize);
				}
				
				int viewWidth;
				// Before layout the width is 0, so a 74 dp width is assumed.
				if (getWidth() == 0) {
					viewWidth = AppUtils.dpToPixels(74);
				} else {
					viewWidth = getWidth();
				}
				// For a 200 px width the text may use 128 px and starts at (200 - 128) / 2 + 1 =
				// 37 px.
				int drawWidthMax = (int) (viewWidth * 0.64);
				int drawWidthMin = (viewWidth - drawWidthMax)/2 + 1;
				int width;
				int height;
				// The baseline sits 26% down the view, or 29% down the drawable's bounds when a
				// drawable is set, and is then lowered by half the text size.
				height = (int) (getHeight() * 0.26);
				if (getDrawable() != null) {
					height = (int) (getDrawable().getBounds().top + (getDrawable().getBounds().bottom - getDrawable().getBounds().top) * 0.29);
				}
				width = drawWidthMin;
				
				int textLength = text.length();
				float realLength = 0;
				StringBuffer buffer = new StringBuffer();
				float textWidth = paint.measureText(text, 0, text.length());
				if (textWidth > drawWidthMax) {
					// Characters are added while their summed widths fit in drawWidthMax; on
					// overflow the last kept character is dropped and three dots are appended, so
					// the line can end slightly past drawWidthMax.
					for (int i = 0; i < textLength; i++) {
						char ch = text.charAt(i);
						textWidth = paint.measureText(text, i, i+1);
						if (realLength + textWidth > drawWidthMax) {
							try {
								// If even the first character is too wide, the buffer is empty,
								// this throws and is caught, and the text becomes just "...".
								buffer.deleteCharAt(buffer.length() - 1);
							} catch (Exception e) {
								Logger.debug(e);
							}
							buffer.append('.');
							buffer.append('.');
							buffer.append('.');
							break;
						} else {
							realLength += textWidth;
							buffer.append(ch);
						}
					}
					text = buffer.toString();
					float offset = 0;
					// The centring offset uses the width measured before the dots were added.
					if (drawWidthMax > realLength) {
						offset = (drawWidthMax - realLength)/2;
					}
					canvas.drawText(text, offset + width, height + paint.getTextSize()/2, paint);
					return;
				}
				
				// textWidth is reused as the centring offset, e.g. a 100 px text in 128 px gives
				// (128 - 100) / 2 = 14 px.
				textWidth = drawWidthMax > textWidth ? (drawWidthMax - (int) textWidth)/2 : 0;
				canvas.drawText(text, width + textWidth, height + paint.getTextSize()/2, paint);
			}
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextShow(Boolean isShow) {
		this.showText = false;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
