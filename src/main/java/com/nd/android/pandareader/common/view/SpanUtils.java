/*
 * Static helpers for styled text and widgets: HTML becomes spannable text with clickable links or
 * sized inline images, numbers get colored, and reflection reaches into ProgressBar, AbsSeekBar
 * and View internals. Both HTML builders parse, copy the text, clear every span, then add back
 * only their own, so other HTML styling is dropped. The reflection helpers swallow or log
 * failures, so a missing member leaves the widget unchanged.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.zone.personal.SimpleUrlSpan;
import com.nd.android.pandareader.zone.personal.SimpleUrlSpan.OnUrlClickListener;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpanUtils {
	public static void bindSeekBarTouch(SeekBar seekbar) {
		if (seekbar != null) {
			seekbar.setOnTouchListener(new SeekBarTouchGuard(seekbar));
		}
	}

	public static void setHtmlText(Context ctxt, TextView tv, String html) {
		setLinkedText(ctxt, tv, html, null);
	}

	/**
	 * A missing context or view, or empty HTML, leaves the view untouched; the link movement
	 * method is what lets the link spans receive clicks.
	 */
	public static void setLinkedText(Context ctxt, TextView tv, String html, OnUrlClickListener listener) {
		if (ctxt == null || tv == null || TextUtils.isEmpty(html)) {
			return;
		}

		tv.setText(buildLinkedText(ctxt, html, listener));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static SpannableStringBuilder buildLinkedText(Context ctxt, String html, OnUrlClickListener listener) {
		if (ctxt == null || TextUtils.isEmpty(html)) {
			return null;
		}

		Spanned style = Html.fromHtml(html);
		SpannableStringBuilder buffer = new SpannableStringBuilder(style);
		buffer.clearSpans();

		// Spans are read from the parsed original, since the copy was cleared. Each link range
		// gets a SimpleUrlSpan carrying the listener, which may be null, plus a green color and an
		// underline.
		URLSpan[] spans = style.getSpans(0, style.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = style.getSpanStart(span);
			int end = style.getSpanEnd(span);
			SimpleUrlSpan clickableSpan = new SimpleUrlSpan(ctxt, span.getURL());
			clickableSpan.setPosition(start, end);
			clickableSpan.setOnUrlClickListener(listener);
			buffer.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan greenSpan = new ForegroundColorSpan(ctxt.getResources().getColor(R.color.meta_account_green));
			buffer.setSpan(greenSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			UnderlineSpan lineSpan = new UnderlineSpan();
			buffer.setSpan(lineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return buffer;
	}

	public static SpannableString highlightNumbers(Context ctxt, CharSequence text) {
		// The color comes from ApplicationInit.appContext, not ctxt; ctxt only decides the null
		// return.
		int color = ApplicationInit.appContext.getResources().getColor(R.color.common_red);

		if (ctxt == null || TextUtils.isEmpty(text)) {
			return null;
		}

		SpannableString buffer = new SpannableString(text);
		// Matches integers with an optional minus sign: in "page -12 of 3" both "-12" and "3" turn
		// red, and "1.5" is colored as two separate runs.
		Matcher matcher = Pattern.compile("-?\\d+").matcher(text);
		while (matcher.find()) {
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			buffer.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return buffer;
	}

	public static void refreshProgressBar(ProgressBar progressbar) {
		if (progressbar == null) {
			return;
		}

		try {
			int progress = progressbar.getProgress();
			// Invokes the hidden refreshProgress with the progress id, the current progress and
			// false to force a redraw; any failure is ignored.
			Method refresher = ProgressBar.class.getDeclaredMethod("refreshProgress", int.class, int.class, boolean.class);
			if (refresher != null) {
				refresher.setAccessible(true);
				refresher.invoke(progressbar, android.R.id.progress, progress, false);
			}
		} catch (Exception ignored) {}
	}

	public static void setUserSeekable(AbsSeekBar seekbar, boolean enabled) {
		if (seekbar == null) {
			return;
		}

		try {
			// Writes the private mIsUserSeekable field; if it is absent, the exception is
			// swallowed.
			Field seekableField = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
			if (seekableField != null) {
				seekableField.setAccessible(true);
				seekableField.setBoolean(seekbar, enabled);
			}
		} catch (Exception x) {
			;
		}
	}

	public static void markViewDrawn(View view) {
		if (view == null) {
			return;
		}

		try {
			// ORs the DRAWN bit into the private flags, then invalidates; errors are logged, not
			// thrown.
			Field flagField = View.class.getDeclaredField("mPrivateFlags");
			if (flagField != null) {
				flagField.setAccessible(true);
				int flagValue = flagField.getInt(view);
				flagValue |= getDrawnFlag();
				flagField.setInt(view, flagValue);
				view.invalidate();
			}
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Caches View.DRAWN in drawnFlag, using 32 when the field reads 0. If reflection fails, 0
	 * stays cached, the lookup is retried on the next call, and the OR changes nothing.
	 */
	private static int getDrawnFlag() {
		if (drawnFlag == 0) {
			try {
				Field drawnField = View.class.getDeclaredField("DRAWN");
				if (drawnField != null) {
					drawnField.setAccessible(true);
					drawnFlag = drawnField.getInt(null);
					if (drawnFlag == 0) {
						drawnFlag = 32;
					}
				}
			} catch (Exception x) {
				;
			}
		}

		return drawnFlag;
	}

	public static SpannableStringBuilder buildHtmlWithImages(String html, ImageLoader imageLoader, BitmapCache cache) {

		// A width limit of 0 keeps every image at its intrinsic size.
		return buildHtmlWithImages(html, imageLoader, 0, cache);
	}

	public static SpannableStringBuilder buildHtmlWithImages(String html, ImageLoader imageLoader, int widthLimit, BitmapCache cache) {
		if (TextUtils.isEmpty(html)) {
			return null;
		}

		Spanned span = Html.fromHtml(html);
		SpannableStringBuilder buffer = new SpannableStringBuilder(span);
		buffer.clearSpans();

		ImageSpan[] imgSpans = span.getSpans(0, span.length(), ImageSpan.class);
		for (ImageSpan imgSpan : imgSpans) {
			int start = span.getSpanStart(imgSpan);
			int end = span.getSpanEnd(imgSpan);
			String source = imgSpan.getSource();
			Drawable bd = null;
			boolean cached = false;
			// An unusable cached drawable is discarded so that the loader is tried.
			if (cache != null) {
				bd = cache.get(source);
				if (!BitmapUtils.isDrawableUnusable(bd)) {
					cached = true;
				} else {
					bd = null;
				}
			}

			if (!cached && imageLoader != null) {
				// Only usable BitmapDrawables with a non-empty source are stored in the cache.
				bd = imageLoader.loadDrawable(null, source, 0);
				if (!BitmapUtils.isDrawableUnusable(bd)) {
					if (bd instanceof BitmapDrawable) {
						if (cache != null && !TextUtils.isEmpty(source)) {
							cache.put(source, (BitmapDrawable) bd);
						}
					}
				}
			}

			if (bd != null) {
				int width = bd.getIntrinsicWidth();
				int height = bd.getIntrinsicHeight();

				// Scales down in proportion: 800x600 with a limit of 400 becomes 400x300. Integer
				// division truncates, and smaller images are never enlarged.
				if (widthLimit > 0 && width > widthLimit) {
					height = height * widthLimit / width;
					width = widthLimit;
				}

				bd.setBounds(0, 0, width, height);
			}

			// The span is added even when no drawable was found, so bd may be null.
			buffer.setSpan(new RaisedImageSpan(bd), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return buffer;
	}

	private static int drawnFlag;
}
