/*
 * A scrollable text panel whose text, colours, size and background come from a TextBlock, with up
 * and down arrow images that scroll it and hint at hidden text. Setup inflates a layout into this
 * frame and wires both arrows to click listeners that take this view. Work is deferred through
 * delayed messages on a handler that takes this view, so the arrows are judged only after layout
 * has given real heights. A touch release schedules two arrow re-checks. The two static methods
 * decide arrow visibility: one from how much the content overflows, one from the current scroll
 * offset.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareaderlib.parser.ndb.ImageUtils;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;
import com.nd.android.wscc.R;

public class ScrollTextView extends FrameLayout
{
	protected static final String TAG = ImageUtils.tagFor(ScrollTextView.class);

	private ViewGroup container;
	TextView textView;
	ImageView upButton;
	ImageView downButton;
	ScrollView scrollView;

	private Handler handler;

	public ScrollTextView(final Context context, final AttributeSet attrs,
			final int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	public ScrollTextView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public ScrollTextView(final Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		// Guards against inflating and adding the layout a second time, since textView is set only
		// by this method.
		if (textView != null)
			return;
		container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.scroll_text, null);
		upButton = (ImageView) container.findViewById(R.id.upButton);
		downButton = (ImageView) container.findViewById(R.id.downButton);
		scrollView = (ScrollView) container.findViewById(R.id.scrollView);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setSmoothScrollingEnabled(true);
		textView = (TextView) scrollView.findViewById(R.id.textView);
		upButton.setOnClickListener(new ScrollTextUpClickListener(this));
		downButton.setOnClickListener(new ScrollTextDownClickListener(this));
		addView(container);
		upButton.setVisibility(INVISIBLE);
		downButton.setVisibility(INVISIBLE);

		// Code 1 is queued half a second after setup; its handling lives in ScrollTextHandler.
		handler = new ScrollTextHandler(this, (byte) 0);
		handler.sendMessageDelayed(handler.obtainMessage(1), 500);
	}

	public final void scheduleArrowUpdate()
	{
		if (upButton != null) {
			// Two checks are queued: the later one catches scrolling that is still moving when the
			// first one runs.
			handler.sendMessageDelayed(handler.obtainMessage(3), 200);
			handler.sendMessageDelayed(handler.obtainMessage(3), 1000);
		}
	}

	// Shows the arrows depending on the current scroll position
	static void updateArrowsForScroll(final ScrollTextView view)
	{
		int scrollY = view.scrollView.getScrollY();
		int windowHeight = view.scrollView.getHeight();
		// Range of scroll offsets: for example, a 900 px text in a 300 px window scrolls from 0 to
		// 600.
		int maxScroll = view.textView.getHeight() - windowHeight;
		// An arrow set to GONE is left alone here, so once the content is judged to fit, scrolling
		// never brings the arrows back.
		if (view.upButton.getVisibility() != GONE)
		{
			if (scrollY <= 2)
			{
				view.upButton.setVisibility(INVISIBLE);
			}
			else
			{
				view.upButton.setVisibility(VISIBLE);
			}
		}
		if (view.downButton.getVisibility() != GONE)
		{
			// With maxScroll 600, any offset from 598 up hides the down arrow; the 2 px margin
			// absorbs small rounding at the ends.
			if (scrollY >= (maxScroll - 2))
			{
				view.downButton.setVisibility(INVISIBLE);
			}
			else
			{
				view.downButton.setVisibility(VISIBLE);
			}
		}
	}

	public void setTextLayer(TextBlock layer, boolean alignTop, boolean down)
	{
		textView.setText(layer.getText());
		// The colors array is read by position: 0 text colour, 1 text size, 2 background colour, 3
		// typeface style.
		int[] colors = BaseLayerView.getColors(getContext(), layer, true);
		textView.setTextColor(colors[0]);
		setBackgroundColor(colors[2]);
		textView.setTextSize(colors[1]);
		textView.setTypeface(Typeface.DEFAULT, colors[3]);

		// Both arrows are reset and the view is scrolled to the top, so the new text always starts
		// from its beginning.
		upButton.setVisibility(INVISIBLE);
		downButton.setVisibility(INVISIBLE);
		scrollView.fullScroll(View.FOCUS_UP);

		invalidate();

		requestLayout();
		// Codes 2 and 1 wait 300 ms so the requested layout has run before heights are read.
		handler.sendMessageDelayed(handler.obtainMessage(2), 300);
		handler.sendMessageDelayed(handler.obtainMessage(1), 300);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event)
	{
		final boolean value = super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			scheduleArrowUpdate();
		}
		return value;
	}

	@Override
	public void setOnClickListener(final android.view.View.OnClickListener l)
	{
		// Only the inner text view receives the listener; clicks elsewhere on this frame, such as
		// on the arrows, do not reach it.
		textView.setOnClickListener(l);
	}

	// Hides the arrows when the whole text fits, else shows the down arrow
	static void updateArrowsForContent(final ScrollTextView view)
	{
		// Once the arrows are GONE their height counts as 0, so a later check compares the
		// overflow against zero.
		int arrowsHeight = view.upButton.getVisibility() == GONE ? 0
				: view.upButton.getHeight() + view.downButton.getHeight();
		// Example: a 340 px text in a 300 px window with two 30 px arrows overflows by 40, which
		// is within 60, so both arrows become GONE.
		if (view.textView.getHeight() - view.scrollView.getHeight() <= arrowsHeight)
		{
			view.upButton.setVisibility(GONE);
			view.downButton.setVisibility(GONE);
		}
		else
		{
			view.upButton.setVisibility(INVISIBLE);
			view.downButton.setVisibility(VISIBLE);
		}
	}
}
