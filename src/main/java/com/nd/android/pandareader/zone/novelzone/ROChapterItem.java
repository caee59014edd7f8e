/*
 * A chapter list row: the name sits on the left and the price on the right. Between them are an
 * optional struck-through original price and a placeholder frame that stacks a coin icon, a
 * download hint icon and a waiting progress widget. The constructor builds every view and gives
 * them fixed ids that the RelativeLayout LEFT_OF rules chain from right to left: price 8691,
 * original price 8692, placeholder 8690. The name takes the remaining space on the left. Setters
 * change text, colour, icon and visibility, and re-apply the skin after each colour or frame
 * change so the skin settings take effect last.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

public class ROChapterItem extends RelativeLayout {
	/**
	 * Holds the waiting icon and the percent text; setWaittingClickListener makes it clickable.
	 */
	private FrameLayout waittingLayout;
	private ImageView waittingIcon;

	private ImageView coinIcon;
	private ImageView downloadIcon;

	private TextView chapterNameView;
	private TextView priceView;
	private TextView originalPriceView;
	private TextView percentText;

	private Context context;

	/**
	 * Converted from dp once, when the class is initialized, and shared by all rows.
	 */
	private static final int padding = AppUtils.dpToPixels(5.0f);
	/**
	 * Highest frame index, one less than the size SkinDrawables reports for the download_waitting
	 * set; setWaittingPercent scales percentages against it.
	 */
	private int maxWaittingLevel;

	private String itemId;

	public ROChapterItem(Context context) {
		super(context);
		this.context = context;

		setGravity(Gravity.CENTER_VERTICAL);

		maxWaittingLevel = SkinDrawables.getDrawableSetSize("download_waitting") - 1;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		priceView = new TextView(context);
		priceView.setTextSize(15.0f);
		params.setMargins(0, 0, 10, 0);
		// The original price view's LEFT_OF rule points at this id.
		priceView.setId(8691);
		priceView.setSingleLine();
		priceView.setGravity(Gravity.CENTER_VERTICAL);
		SkinManager.getInstance().applyTextSkin(priceView, false);
		addView(priceView, params);

		RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceParams.addRule(RelativeLayout.LEFT_OF, 8691);
		priceParams.addRule(RelativeLayout.CENTER_VERTICAL);
		priceParams.rightMargin = AppUtils.dpToPixels(3.0f);

		originalPriceView = new TextView(context);
		originalPriceView.setTextSize(13.0f);
		params.setMargins(0, 0, 10, 0);
		originalPriceView.setId(8692);
		originalPriceView.setSingleLine();
		originalPriceView.setGravity(Gravity.CENTER_VERTICAL);
		originalPriceView.setTextColor(context.getResources().getColor(
				R.color.uniform_light_gray));
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originalPriceView.setVisibility(View.GONE);
		addView(originalPriceView, priceParams);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, 8692);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = AppUtils.dpToPixels(3.0f);
		FrameLayout rightPlaceHolder = new FrameLayout(context);
		rightPlaceHolder.setId(8690);

		addView(rightPlaceHolder, params);
		FrameLayout.LayoutParams pphParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pphParams.gravity = Gravity.CENTER;
		// The coin icon starts as a fixed 15dp square; setGiftCoin later resizes it to 18 by 12
		// dp.
		pphParams.height = AppUtils.dpToPixels(15.0f);
		pphParams.width = AppUtils.dpToPixels(15.0f);

		FrameLayout.LayoutParams rphParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rphParams.gravity = Gravity.CENTER;

		coinIcon = new ImageView(context);
		coinIcon.setImageResource(R.drawable.panda_coin);
		rightPlaceHolder.addView(coinIcon, pphParams);

		downloadIcon = new ImageView(context);
		downloadIcon.setImageResource(R.drawable.item_download_selector);
		rightPlaceHolder.addView(downloadIcon, rphParams);

		waittingLayout = new FrameLayout(this.context);
		waittingLayout.setPadding(padding, padding, padding, padding);
		waittingLayout.setBackgroundResource(R.drawable.transparent_black_selector);
		waittingLayout.setId(8593);
		rightPlaceHolder.addView(waittingLayout, rphParams);

		waittingIcon = new ImageView(context);
		// Starts on frame 1, the same frame shown for a negative percent.
		setWaittingFrame(1);
		SkinManager.getInstance().applyImageSkin(waittingIcon, false);
		waittingLayout.addView(waittingIcon, rphParams);

		percentText = new TextView(this.context);
		percentText.setGravity(Gravity.CENTER);
		percentText.setText("0%");
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
		percentText.setTextColor(Color.BLACK);
		percentText.setVisibility(View.GONE);
		SkinManager.getInstance().applyTextSkin(percentText, false);
		waittingLayout.addView(percentText, rphParams);

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// LEFT_OF 8690 keeps the name, up to two lines, from running under the icons.
		params.addRule(RelativeLayout.LEFT_OF, 8690);

		chapterNameView = new TextView(context);
		chapterNameView.setTextSize(15.0f);
		chapterNameView.setMaxLines(2);

		chapterNameView.setEllipsize(TruncateAt.MARQUEE);
		chapterNameView.setPadding(10, 0, 10, 0);
		chapterNameView.setGravity(Gravity.LEFT);

		SkinManager.getInstance().applyTextSkin(chapterNameView, false);
		addView(chapterNameView, params);
	}

	public void setLightCurrentIndexView(boolean currentChapter) {
		// The current chapter is blue and bold; every other chapter is black and normal.
		int color = currentChapter ? Color.BLUE : Color.BLACK;
		int style = currentChapter ? Typeface.BOLD : Typeface.NORMAL;

		priceView.setTextColor(color);
		priceView.setTypeface(Typeface.DEFAULT, style);
		SkinManager.getInstance().applyTextSkin(priceView, false);
		chapterNameView.setTextColor(color);
		chapterNameView.setTypeface(Typeface.DEFAULT, style);
		SkinManager.getInstance().applyTextSkin(chapterNameView, false);
	}

	public void setChapterName(String chapterName) {
		// A null name leaves the previous text in place; the same holds for a null price.
		if (chapterName == null) {
			return;
		}
		chapterNameView.setText(chapterName);
	}

	public void setChapterPrice(String price) {
		if (price == null) {
			return;
		}
		// Only the exact string "0" shows the localized free label; any other string, including an
		// empty one, is shown as is.
		if (price.equals("0")) {
			priceView.setText(context.getString(R.string.free));
		} else {
			priceView.setText(price);
		}
	}

	public void setCoinOriginal(String original) {
		// A non-empty original price shows the struck-through view and turns the price red. An
		// empty or null one hides the view but leaves the price colour as it was.
		if (!TextUtils.isEmpty(original)) {
			originalPriceView.setVisibility(View.VISIBLE);
			originalPriceView.setText(original);
			priceView.setTextColor(context.getResources().getColor(R.color.uniform_red));
			SkinManager.getInstance().applyTextSkin(priceView, false);
		} else {
			originalPriceView.setVisibility(View.GONE);
		}
	}

	public void setGiftCoin() {
		coinIcon.setImageResource(R.drawable.gift_coin);
		// The cast holds because the constructor added coinIcon to a FrameLayout, which gave it
		// FrameLayout params.
		FrameLayout.LayoutParams coinParams = (FrameLayout.LayoutParams) coinIcon
				.getLayoutParams();
		coinParams.gravity = Gravity.CENTER;
		coinParams.height = AppUtils.dpToPixels(12.0f);
		coinParams.width = AppUtils.dpToPixels(18.0f);
		coinIcon.setLayoutParams(coinParams);
	}

	public void setCoinVisibility(int v) {
		coinIcon.setVisibility(v);
	}

	public void setHintDownloadVisibility(int v) {
		downloadIcon.setVisibility(v);
	}

	public void setWaittingDownloadVisibility(int v) {
		waittingLayout.setVisibility(v);
	}

	public void setWaittingPercent(int percent) {
		// Negative values show "0%" on frame 1, and 100 or more shows the completion text on frame
		// 8. In between, the frame is maxWaittingLevel * percent / 100, at least 1: with a level
		// of 8, 50 gives frame 4, and 5 gives 0, which is raised to 1.
		if (percent < 0) {
			percentText.setText(String.format("%d%%", 0));
			setWaittingFrame(1);
		} else if (percent >= 100) {
			percentText.setText(R.string.pad_text_complete);
			// Completion always uses frame 8, whatever maxWaittingLevel is.
			setWaittingFrame(8);
		} else {
			percentText.setText(String.format("%d%%", percent));
			setWaittingFrame(Math.max(1, (maxWaittingLevel * percent) / 100));
		}

		SkinManager.getInstance().applyTextSkin(percentText, false);
		SkinManager.getInstance().applyImageSkin(waittingIcon, false);
	}

	public void setItemId(String id) {
		this.itemId = id;
	}

	public void setWaittingClickListener(View.OnClickListener l) {
		if (waittingLayout != null) {
			waittingLayout.setOnClickListener(l);
		}
	}

	public void setColor(int color) {
		chapterNameView.setTextColor(color);
		SkinManager.getInstance().applyTextSkin(chapterNameView, false);
		priceView.setTextColor(color);
		SkinManager.getInstance().applyTextSkin(priceView, false);
	}

	/**
	 * A ColorStateList lets the text colour follow view states such as pressed or selected.
	 */
	public void setColor(ColorStateList csl) {
		chapterNameView.setTextColor(csl);
		SkinManager.getInstance().applyTextSkin(chapterNameView, false);
		priceView.setTextColor(csl);
		SkinManager.getInstance().applyTextSkin(priceView, false);
	}

	/**
	 * Picks the download_waitting drawable matching value. A null icon or a value outside 1 to 8
	 * leaves the current image unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void setWaittingFrame(int value) {
		if (waittingIcon != null && value > 0 && value <= 8) {
			switch (value) {
			case 0:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_0));
				break;
			case 1:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_1));
				break;
			case 2:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_2));
				break;
			case 3:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_3));
				break;
			case 4:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_4));
				break;
			case 5:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_5));
				break;
			case 6:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_6));
				break;
			case 7:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_7));
				break;
			case 8:
				waittingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_8));
				break;
			default:
				break;
			}
		}
	}

}
