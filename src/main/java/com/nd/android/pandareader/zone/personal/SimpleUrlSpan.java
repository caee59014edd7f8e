/*
 * Clickable text span that, when tapped inside a TextView whose text is a SpannableString, briefly
 * tints its own character range and then opens its URL. onClick paints the click colour over the
 * range given to setPosition and posts a delayed message, and the handler then lays a transparent
 * background over the same range. The URL goes to a registered OnUrlClickListener if there is one;
 * otherwise it opens an in-app browser activity or goes to MetaDetail.metaAction, depending on the
 * running package.
 */
package com.nd.android.pandareader.zone.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

public class SimpleUrlSpan extends ClickableSpan {

	private String url;
	private Context context;
	private boolean needUnderLine = true;
	private TextView mTextView;
	SpannableString mBackgroundSpand;
	/**
	 * Character range to tint, set by setPosition; both stay 0 until it is called, so the tint
	 * then covers no characters.
	 */
	int start;
	int end;

	public SimpleUrlSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public SimpleUrlSpan(Context context, String url, boolean needUnderLine) {
		this.context = context;
		this.url = url;
		this.needUnderLine = needUnderLine;
	}

	@Override
	public void onClick(View widget) {
		if (widget != null && widget instanceof TextView) {
			mTextView = (TextView) widget;
			CharSequence charSequence = mTextView.getText();
			if (charSequence != null && charSequence instanceof SpannableString) {
				mBackgroundSpand = (SpannableString) charSequence;
				mBackgroundSpand.setSpan(new BackgroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.bg_url_click)), start, end,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			if (mSpanHandler != null) {
				// Message 2 reaches the handler 500 ms later and lays a transparent background
				// over the same range, ending the visible tint.
				mSpanHandler.sendEmptyMessageDelayed(2, 500);
			}

		}

		if (mUrlClickListener != null) {
			mUrlClickListener.onClick(url, widget);
		} else {
			// With no listener, this package opens the URL in ShowInfoBrowserActivity under the
			// code_visit_url extra; any other package passes it to metaAction, which runs only
			// when the stored context is an Activity.
			if (ApplicationInit.appContext.getPackageName().equals("com.nd.android.pandareader.style")) {
				if (widget == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClassName(ApplicationInit.appContext.getPackageName(), "com.nd.android.pandareader.zone.ShowInfoBrowserActivity");
				intent.putExtra("code_visit_url", url);
				widget.getContext().startActivity(intent);
			} else {
				if (context != null && context instanceof Activity) {
					MetaDetail.metaAction((Activity) context, url,false);
				}
			}
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(needUnderLine);
	}

	private OnUrlClickListener mUrlClickListener;

	public void setOnUrlClickListener(OnUrlClickListener urlClickListener) {
		mUrlClickListener = urlClickListener;
	}

	public interface OnUrlClickListener {
		public void onClick(String url, View widget);
	}

	public void setPosition(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * Built with no Looper argument, so it uses the looper of the thread that creates the span;
	 * create the span on a thread with a looper, such as the UI thread.
	 */
	private Handler mSpanHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mBackgroundSpand != null) {
				if (msg.what == 1) {
					mBackgroundSpand.setSpan(new BackgroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				} else if (msg.what == 2) {
					mBackgroundSpand.setSpan(new BackgroundColorSpan(0), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				}
			}
		}
	};
}
