/*
 * A layer view that shows a TextBlock's text in a scroll view with animated up and down arrows,
 * and turns touches into callbacks: a tap inside the text, a horizontal swipe left or right, or a
 * plain scroll. Work that needs measured sizes runs later through numbered messages that
 * handleMessage serves: 1 restarts the arrow animations, 2 sizes the arrows against the content
 * overflow, 3 places them from the scroll offset, and 4 waits for a usable height and then sets a
 * minimum content height. onShow and onHide step the text size by 3 within a fixed range.
 * Detaching clears the text and drops every pending message.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.ui.TouchGestureDetector;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextBlock;
import com.nd.android.wscc.R;

public class TextLayerView extends BaseLayerView
{
	private ViewGroup innerLayout;
	private ViewGroup contentContainer;
	private TextView textView;
	private ImageView upButton, downButton;
	ScrollView scrollView;

	public TextLayerView(Context context)
	{
		super(context);
	}

	public TextLayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextLayerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected final int getLayoutResId()
	{
		return R.layout.text_layer;
	}

	/**
	 * Set by clearContent and reset by onCreateLayout; while it is false, message 4 keeps polling
	 * for a usable height.
	 */
	private boolean detached = false;

	@Override
	protected final void onCreateLayout(ViewGroup baseContainer)
	{
		detached = false;
		// This 10 px padding is the same 10 that dispatchTouchEvent adds to its offset.
		baseContainer.setPadding(10, 10, 10, 10);
		innerLayout = (ViewGroup) baseContainer.getChildAt(0);
		upButton = (ImageView) innerLayout.findViewById(R.id.upButton);
		downButton = (ImageView) innerLayout.findViewById(R.id.downButton);
		upButton.setVisibility(INVISIBLE);
		downButton.setVisibility(INVISIBLE);
		scrollView = (ScrollView) innerLayout.findViewById(R.id.scrollView);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setSmoothScrollingEnabled(true);
		contentContainer = (ViewGroup) scrollView
				.findViewById(R.id.contentContainer);
		textView = (TextView) contentContainer.findViewById(R.id.textView);
		upButton.setOnClickListener(new TextLayerUpClickListener(this));
		downButton.setOnClickListener(new TextLayerDownClickListener(this));
		// Message 1 restarts the arrow animations and message 4 starts the height polling, both
		// after half a second.
		resendDelayed(1, 500L);
		sendDelayed(4, 500L);
	}

	@Override
	public void setBaseLayer(Layer baseLayer, Object... args)
	{
		if (baseLayer instanceof TextBlock)
		{
			TextBlock layer = (TextBlock) baseLayer;
			// Callers must pass two Booleans in args; fewer arguments throw, and a null unboxes to
			// a NullPointerException.
			boolean alignTop = (Boolean) args[0];
			boolean down = (Boolean) args[1];
			String content = layer.getText();
			int[] colors = getColors(getContext(), layer, false);
			// Content that keeps line breaks is parsed as HTML and keeps its own styling, so the
			// colour, size and typeface from colors are applied only to plain text.
			if (layer.keepsLineBreaks()) {
				textView.setText(Html.fromHtml(content));
			} else {
				textView.setText(content);
				textView.setTextColor(colors[0]);
				textView.setTextSize(colors[1]);
				textView.setTypeface(Typeface.DEFAULT, colors[3]);
			}
			innerLayout.setBackgroundColor(colors[2]);
			upButton.setVisibility(INVISIBLE);
			downButton.setVisibility(INVISIBLE);
			// Each new block starts at the top with both arrows hidden until message 2 has
			// measured the overflow.
			scrollView.fullScroll(View.FOCUS_UP);
			resendDelayed(2, 300L);
			resendDelayed(1, 300L);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Pending messages are removed so none of them touches the views after detaching.
		clearContent();
		// Preventing any further updates
		removeMessages(1);
		removeMessages(2);
		removeMessages(3);
		removeMessages(4);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		float startY = event.getY();
		// We want to keep track of swipes
		TouchGestureDetector.onTouchEvent(event);

		// The detector sees the event before the children, so its tap and swipe state covers the
		// event currently being handled.
		super.dispatchTouchEvent(event);

		// Offset by the up arrow height and the padding
		int upHeight = 10 + (upButton.getVisibility() == GONE ? 0 : upButton
				.getHeight());

		float delta = startY - event.getY() - upHeight;
		int y = (int) event.getY();

		switch (event.getAction())
		{
		// A release that counts as a tap inside the scroll view's vertical bounds sends callback
		// 11; any other release only re-checks the arrows.
		case MotionEvent.ACTION_UP:
			// A tap inside the scroll view is passed to the callback
			if (TouchGestureDetector.isTap() && y > scrollView.getTop()
					&& y < scrollView.getBottom() && delta < 5)
			{
				sendCallback(11);
				break;
			}
			// High-light arrows for a couple of seconds
			init();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the user is swiping, swipe pages
			if (TouchGestureDetector.isHorizontalSwipe())
			{
				// Left and right swipes send callbacks 4 and 5 and reset the detector, so one
				// swipe yields one callback rather than one per move event.
				if (TouchGestureDetector.isSwipeDirection(View.FOCUS_LEFT))
				{
					TouchGestureDetector.reset();
					sendCallback(4);
				}
				else if (TouchGestureDetector.isSwipeDirection(View.FOCUS_RIGHT))
				{
					TouchGestureDetector.reset();
					sendCallback(5);
				}
			}
			else
			{
				// We can scroll the pages normally
				sendCallback(0);
			}
			break;
		}

		// Mark the event as consumed
		return true;
	}

	/**
	 * Queues message 3 twice, after 200 ms and after 1 s, so the arrows are placed again once
	 * scrolling has had time to stop.
	 */
	public final void init()
	{
		if (upButton != null)
		{
			sendDelayed(3, 200L);
			sendDelayed(3, 1000L);
		}
	}

	@Override
	public final void clearContent()
	{
		detached = true;
		textView.setText(null);
	}

	@Override
	public final boolean canTurn(boolean zoomIn)
	{
		// Enlarging is refused above 30 and shrinking below 10, in the units that getTextSize
		// returns.
		float txtSize = textView.getTextSize();
		if (zoomIn && txtSize > 30)
			return false;
		if (!zoomIn && txtSize < 10)
			return false;
		return true;
	}

	@Override
	public final void onShow()
	{
		// Each call grows the text by 3 while it is under 30, so a size of 27 steps to 30 and then
		// stays; message 2 and init then place the arrows for the new length.
		if (textView.getTextSize() < 30)
		{
			textView.setTextSize(textView.getTextSize() + 3);
			resendDelayed(2, 500L);
			init();
		}
	}

	@Override
	public final void onHide()
	{
		if (textView.getTextSize() > 10)
		{
			textView.setTextSize(textView.getTextSize() - 3);
			resendDelayed(2, 500L);
			init();
		}
	}

	@Override
	public final View asView()
	{
		// The scroll view, not this whole layer, is what asView hands out.
		return scrollView;
	}

	@Override
	protected final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// Stopping before starting makes each animation run again from its first frame.
		case 1:
			((AnimationDrawable) upButton.getDrawable()).stop();
			((AnimationDrawable) downButton.getDrawable()).stop();
			((AnimationDrawable) upButton.getDrawable()).start();
			((AnimationDrawable) downButton.getDrawable()).start();
			break;
		case 2:
			// Example: a 500 px content height in a 420 px window overflows by 80; with two 30 px
			// arrows that exceeds 60, so only the down arrow is shown.
			int totalHeight = contentContainer.getHeight();
			int visibleHeight = scrollView.getHeight();
			int upHeight = upButton.getVisibility() == GONE ? 0 : upButton
					.getHeight() + downButton.getHeight();
			int delta = totalHeight - visibleHeight;

			if (delta <= upHeight)
			{
				upButton.setVisibility(INVISIBLE);
				downButton.setVisibility(INVISIBLE);
			}
			else
			{
				upButton.setVisibility(INVISIBLE);
				downButton.setVisibility(VISIBLE);
			}
			break;
		case 3:
			// Show the arrows depending on the scroll position
			final int y_old = scrollView.getScrollY();
			final int windowHeight = scrollView.getHeight();
			final int innerHeight = contentContainer.getHeight();
			// Offsets within 2 px of the top hide the up arrow, and within 2 px of the largest
			// offset hide the down arrow.
			final int height = innerHeight - windowHeight;
			if (upButton.getVisibility() != GONE)
			{
				if (y_old <= 2)
				{
					upButton.setVisibility(INVISIBLE);
				}
				else
				{
					upButton.setVisibility(VISIBLE);
				}
			}
			if (downButton.getVisibility() != GONE)
			{
				if (y_old >= (height - 2))
				{
					downButton.setVisibility(INVISIBLE);
				}
				else
				{
					downButton.setVisibility(VISIBLE);
				}
			}
			break;
		case 4:
			int h = getHeight();
			// Heights of 100 px or less are treated as not laid out yet and rechecked every second
			// until clearContent sets detached.
			if (h <= 100 && !detached)
				sendDelayed(4, 1000L);
			else
			{
				// Example: a height of 600 with two 40 px arrows gives 520; a height of 300 would
				// give 220, which is raised to the 310 floor.
				int invalidateHeight = Math.max(
						h - upButton.getHeight() - downButton.getHeight(), 310);
				contentContainer.setMinimumHeight(invalidateHeight);
				requestLayout();
				postInvalidate();
			}
			break;
		}
	}
}
