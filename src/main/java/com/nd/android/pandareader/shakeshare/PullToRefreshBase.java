/*
 * Vertical layout that adds pull-to-refresh to an AdapterView made by the subclass. The
 * constructor stacks a measured header above a container holding the content view, then sets a
 * negative top padding equal to the header height so the header starts hidden. onTouch, installed
 * on the content view, tracks finger moves, scrolls the whole layout down, and steps pullState
 * from NONE to PULL_TO_REFRESH and, on release, to REFRESHING, which calls the listener's
 * onProgress. Only reset returns the state from REFRESHING to NONE.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.StyleableIds;
import com.nd.android.wscc.R;

/**
 * Base layout for pull-to-refresh lists: a pull header above a content view
 * created by subclasses.
 */
public abstract class PullToRefreshBase<T extends AdapterView<ListAdapter>> extends LinearLayout implements View.OnTouchListener{

	/**
	 * Receives the touches that onTouch does not consume; set through the overridden
	 * setOnTouchListener.
	 */
	private View.OnTouchListener touchListener;
	/**
	 * NONE is idle or pulled less than the header height, PULL_TO_REFRESH is pulled past it,
	 * REFRESHING waits for reset.
	 */
	private static final int NONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private final Handler handler = new Handler();
	/**
	 * -1 means no pull has started in the current gesture; otherwise the Y within the content view
	 * where it began.
	 */
	private float touchStartY = -1;
	/**
	 * Last three move positions, oldest first; zero marks an empty slot after resetTouchHistory.
	 */
	private final float[] touchHistory = new float[3];
	private int pullState = NONE;
	private View topLayout = null;
	private FrameLayout headerContainer = null;
	private View imageLayout = null;
	private View textLayout = null;
	private TextView headerText;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	private PullAnimator scrollRunnable;
	/**
	 * Natural header height from the constructor; the pull distance that arms a refresh and the
	 * offset held while refreshing.
	 */
	private int headerHeight;

	private Animation flipUpAnimation;
	private Animation flipDownAnimation;
	private ProgressListener refreshListener;

	private boolean pullEnabled = true;

	private T contentView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup headerView = (ViewGroup) inflater.inflate(
				R.layout.pull_to_refresh_header, this, false);

		headerText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		pullLabel = context.getString(R.string.tag_scroll_down);
		refreshingLabel = context.getString(R.string.tag_scroll_loading);
		releaseLabel = context.getString(R.string.tag_scroll_refresh);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		addView(headerView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// The header is measured before layout against a zero parent spec so headerHeight is known
		// for the padding below; a positive fixed height is used exactly, otherwise the height is
		// unconstrained.
		final int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int height = lp.height;

		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(widthSpec, childHeightSpec);

		headerHeight = headerView.getMeasuredHeight();

		headerContainer = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.shakeshare_shared_count, this, false);
		topLayout = headerContainer.findViewById(R.id.topLayout);
		imageLayout = topLayout.findViewById(R.id.layout_image);
		imageLayout.setVisibility(View.VISIBLE);
		textLayout = topLayout.findViewById(R.id.layout_text);
		textLayout.setVisibility(View.GONE);
		contentView = createContentView(context, attrs);
		contentView.setOnTouchListener(this);

		// Removing and re-adding topLayout after the content view puts it last in the FrameLayout,
		// so it draws over the list.
		headerContainer.removeView(topLayout);
		headerContainer.addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		headerContainer.addView(topLayout);
		addView(headerContainer);

		// Styleables from XML
		final TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.styleableGroupF);
		// Styleable indexes: 2 is the header text colour, 1 this layout's background, 0 the
		// content view's background.
		if (a.hasValue(2)) {
			headerText.setTextColor(a.getColor(2, Color.BLACK));
		}
		if (a.hasValue(1)) {
			setBackgroundResource(a.getResourceId(1, -1));
		}
		if (a.hasValue(0)) {
			contentView.setBackgroundResource(a.getResourceId(0, -1));
		}
		a.recycle();

		// Animations
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
		// Negative top padding shifts the header out of view; pulling scrolls it back in.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(),
				getPaddingBottom());
	}

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public final T getContentView() {
		return (T) contentView;
	}

	/**
	 * The only way out of REFRESHING; call it when the refresh work finishes to hide the progress
	 * bar and scroll the header away.
	 */
	public final void reset() {
		pullState = NONE;
		resetTouchHistory();
		touchStartY = -1;
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		headerText.setText(pullLabel);
		smoothScrollTo(0);
	}

	public void setOnRefreshListener(ProgressListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}

	public final void hideTopLayout() {
		if (topLayout != null) {
			topLayout.setVisibility(View.GONE);
		}
	}

	public void setNoneStyle(int style) {
		switch (style) {
		case 0:
			if (imageLayout != null) {
				imageLayout.setVisibility(View.VISIBLE);
			}
			if (textLayout != null) {
				textLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (imageLayout != null) {
				imageLayout.setVisibility(View.GONE);
			}
			if (textLayout != null) {
				textLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		this.pullEnabled = enabled;
	}

	public void setReleaseLabel(String label) {
		this.releaseLabel = label;
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setHeaderProgress(ProgressBar progress) {
		this.progressBar = progress;
	}

	/**
	 * Sets the listener that receives the touch events this class does not
	 * consume itself
	 * 
	 * @param listener
	 *            The onTouch Listener
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		// The layout itself gets no listener; the content view's events reach onTouch, which
		// forwards leftovers here.
		this.touchListener = listener;
	}

	/**
	 * Decide when to start pulling down and when should handle the Touch event
	 * to the Child views
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Stays true while REFRESHING, so every touch is swallowed and the list cannot scroll
		// until reset.
		boolean handled = true;
		if (pullEnabled) {

			if (pullState != REFRESHING) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_CANCEL:
					resetTouchHistory();
					touchStartY = -1;
					// An armed pull that is cancelled disarms without refreshing, and the header
					// slides back.
					if (pullState == PULL_TO_REFRESH) {
						pullState = NONE;
						headerText.setText(pullLabel);
						arrowImage.clearAnimation();
					}
					smoothScrollTo(0);
					break;
				case MotionEvent.ACTION_UP: {
					resetTouchHistory();
					touchStartY = -1;
					// Releasing past the header height starts a refresh: the header stays shown at
					// headerHeight and onProgress fires once; a shorter pull springs back to 0.
					if (pullState == PULL_TO_REFRESH) {
						pullState = REFRESHING;
						headerText.setText(refreshingLabel);
						arrowImage.clearAnimation();
						arrowImage.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						smoothScrollTo(headerHeight);
						if (refreshListener != null) {
							refreshListener.onProgress();
						}
					} else {
						smoothScrollTo(0);
					}
				}
					break;
				case MotionEvent.ACTION_MOVE: {
					// Shift the window left and append the newest position, offset by the content
					// view's top.
					for (int i = 0; i < touchHistory.length - 1; ++i) {
						touchHistory[i] = touchHistory[i + 1];
					}
					final float y = event.getY() + contentView.getTop();
					touchHistory[touchHistory.length - 1] = y;
					boolean volunteerPullToRefresh = pullEnabled
							&& pullState != REFRESHING && isVolunteerToPull();
					// The first qualifying move records where the pull begins and returns false,
					// so the list still sees this event.
					if (volunteerPullToRefresh && touchStartY == -1) {
						if (touchStartY == -1) {
							touchStartY = event.getY();
						}
						return false;
					} else if (touchStartY == -1 || contentView.isPressed()) {
						break;
					}

					// Pull distance is the mean of the three samples minus the start, clamped at
					// 0; e.g. samples 300, 310, 320 and start 250 give 60.
					float sum = 0;
					for (float f : touchHistory) {
						sum += f;
					}

					final int newScrollValue = (int) Math.max(sum
							/ touchHistory.length
							- touchStartY, 0);

					// A negative Y scroll moves the content down by the pull distance.
					scrollTo(0, -newScrollValue);

					// With headerHeight 50, a distance of 60 arms the refresh and flips the arrow
					// up; dropping back to 50 or less disarms it and flips it down.
					if (pullState == NONE && headerHeight < newScrollValue) {
						pullState = PULL_TO_REFRESH;
						headerText.setText(releaseLabel);
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipUpAnimation);
					}
					if (pullState == PULL_TO_REFRESH
							&& headerHeight >= newScrollValue) {
						pullState = NONE;
						headerText.setText(pullLabel);
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipDownAnimation);
					}
					// Moves that reach here are consumed and never forwarded.
					return handled;
				}
				}
				if (touchListener != null) {
					handled = touchListener.onTouch(v, event);
				} else {
					handled = false;
				}
			}

		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * A pull starts when the recent touches move down by more than 10 pixels
	 * while the list is empty or scrolled to its top.
	 */
	private boolean isVolunteerToPull() {
		// Needs the oldest and newest slots filled, a spread over 10 px, and the newest lower on
		// screen; e.g. 100, 105, 112 qualifies since 112 - 100 = 12.
		boolean movingDown = touchHistory[0] != 0 && touchHistory[2] != 0
				&& Math.abs(touchHistory[0] - touchHistory[2]) > 10
				&& touchHistory[0] < touchHistory[2];
		if (!movingDown) {
			return false;
		}
		// An empty list can always be pulled; otherwise the first row must be at position 0 with
		// its top not above the content view's top.
		if (contentView.getCount() == 0) {
			return true;
		}
		return contentView.getFirstVisiblePosition() == 0
				&& contentView.getChildAt(0).getTop() >= contentView.getTop();
	}

	/**
	 * Clears the recorded touch positions
	 */
	private void resetTouchHistory() {
		for (int i = 0; i < touchHistory.length; ++i) {
			touchHistory[i] = 0;
		}
	}


	/**
	 * Starts an animation that scrolls the header to the given offset.
	 * 
	 * @param newScrollValue
	 *            The target Y-Translation value
	 */
	private void smoothScrollTo(int newScrollValue) {
		// Stops any running animator before starting another; -getScrollY() is the current pull
		// distance, positive when the layout is pulled down.
		if (scrollRunnable != null) {
			scrollRunnable.stop();
		}

		scrollRunnable = new PullAnimator(this, handler, -getScrollY(),
				newScrollValue);
		handler.post(scrollRunnable);
	}

	/**
	 * This method should be implemented by all the classes that will extend the
	 * {@link PullToRefreshBase}
	 * 
	 * @param context Activity's Context
	 * @param attrs XML Attributes
	 * @return The content {@link AdapterView}
	 */
	protected abstract T createContentView(Context context, AttributeSet attrs);
}
