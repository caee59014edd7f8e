/*
 * Pull-to-refresh container: a FrameLayout that puts a header just above its top edge, a footer
 * just below its bottom edge, and a full-size error panel, then scrolls itself to reveal the
 * header or footer when the user drags content past its end. onInterceptTouchEvent records the
 * down event and the scrollable child under it (AdapterView, ScrollView or WebView). It takes over
 * the gesture once movement passes touch slop while that child sits at its top or bottom.
 * onTouchEvent then drives pullHeaderView/pullFooterView and, on lift, either snaps back or calls
 * releaseHeaderView/releaseFooterView, which report onRefresh until the caller ends the refresh
 * with doHeaderViewRefreshComplete/doFooterViewRefreshComplete. mode starts as MODE_NONE, so
 * onTouchEvent never pulls until setMode enables a direction.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.wscc.R;

public class RefreshGroup extends FrameLayout {
	
	/**
	 * Values for setMode. MODE_DOWN enables the header pull (finger moving down), MODE_UP the
	 * footer pull (finger moving up), MODE_BOTH both, and MODE_NONE neither.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_BOTH = 1;
	public static final int MODE_UP = 2;
	public static final int MODE_DOWN = 3;
	
	/**
	 * STATE_UP and STATE_DOWN mark which edge mPullState last pulled. RESET, PULL, RELEASE and
	 * REFRESH track the header and footer separately in mHeaderViewState and mFooterViewState.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_UP = 1;
	private static final int STATE_DOWN = 2;
	private static final int STATE_PULL = 3;
	private static final int STATE_RELEASE = 4;
	private static final int STATE_REFRESH = 5;
	
	/**
	 * When refreshEnable is false or intercept is true, onInterceptTouchEvent skips its gesture
	 * tracking and returns super.onTouchEvent(ev) instead.
	 */
	private boolean refreshEnable = true;
	private boolean intercept = false;
	
	/**
	 * The other two constructors delegate here, so initView runs exactly once per instance.
	 */
	public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public RefreshGroup(Context context) {
		this(context, null);
	}

	public RefreshGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Each view must be inflated by its init method before the matching add method measures it and
	 * attaches it.
	 */
	private void initView(Context context) {
		mode = MODE_NONE;
		
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullState = STATE_RESET;
		
		mRect = new Rect();
		
		initHeaderView(context);
		initFooterView(context);
		initErrorView(context);
		
		addHeaderView();
		addFooterView();
		addErrorView();		
	}
	
	private void initHeaderView(Context context) {
		mHeaderViewState = STATE_RESET;

		// Rotates the arrow about its centre from 0 to 180 degrees over 300 ms; fillAfter keeps it
		// flipped after the animation ends, and the Down animation turns it back.
		mHeaderImageViewAnimationUp = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mHeaderImageViewAnimationUp.setInterpolator(new LinearInterpolator());
		mHeaderImageViewAnimationUp.setDuration(300);
		mHeaderImageViewAnimationUp.setFillAfter(true);

		mHeaderImageViewAnimationDown = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mHeaderImageViewAnimationDown.setInterpolator(new LinearInterpolator());
		mHeaderImageViewAnimationDown.setDuration(300);
		mHeaderImageViewAnimationDown.setFillAfter(true);
		
		mHeaderViewPullToRefreshText = context.getString(R.string.tag_scroll_down);
		mHeaderViewReleaseToRefreshText = context.getString(R.string.tag_scroll_refresh);
		mHeaderViewRefreshingText = context.getString(R.string.tag_scroll_loading);
		
		// Inflated with no parent, so it has no layout params yet and measureView falls back to
		// MATCH_PARENT by WRAP_CONTENT.
		mHeaderView = (LinearLayout) View.inflate(context, R.layout.mheaderview, null);
		
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.mHeaderImageView);
		mHeaderImageView.setVisibility(View.VISIBLE);
				
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.mHeaderProgressBar);
		mHeaderProgressBar.setVisibility(View.GONE);
				
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.mHeaderTextView);
		mHeaderTextView.setText(mHeaderViewPullToRefreshText);		
	}
	
	
	private void initFooterView(Context context) {
		mFooterViewState = STATE_RESET;
		
		// The footer arrow turns the opposite way (0 to -180 when the release point is reached,
		// back to 0 when the finger retreats).
		mFooterImageViewAnimationDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mFooterImageViewAnimationDown.setInterpolator(new LinearInterpolator());
		mFooterImageViewAnimationDown.setDuration(300);
		mFooterImageViewAnimationDown.setFillAfter(true);
		
		mFooterImageViewAnimationUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mFooterImageViewAnimationUp.setInterpolator(new LinearInterpolator());
		mFooterImageViewAnimationUp.setDuration(300);
		mFooterImageViewAnimationUp.setFillAfter(true);
		
		mFooterViewPullToRefreshText = context.getString(R.string.tag_scroll_up);
		mFooterViewReleaseToRefreshText = context.getString(R.string.tag_scroll_up_refresh);
		mFooterViewRefreshingText = context.getString(R.string.tag_scroll_up_loading);
		
		mFooterView = (LinearLayout) View.inflate(context, R.layout.mfooterview, null);
		
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.mFooterImageView);
		mFooterImageView.setVisibility(View.VISIBLE);
				
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.mFooterProgressBar);
		mFooterProgressBar.setVisibility(View.GONE);

		mFooterTextView = (TextView) mFooterView.findViewById(R.id.mFooterTextView);
		mFooterTextView.setText(mFooterViewPullToRefreshText);	
	}
	
	private void initErrorView(Context context) {
		mErrorViewNoneText = context.getString(R.string.network_error);
		mErrorView = (ScrollView) View.inflate(context, R.layout.merrorview, null);
		mErrorView.setVisibility(View.VISIBLE);
		mErrorImageView = (ImageView) mErrorView.findViewById(R.id.imgv);
		mErrorImageView.setImageResource(R.drawable.meta_none);		
		mErrorTextView = (TextView) mErrorView.findViewById(R.id.none);
	}
	
	
	/**
	 * Measures a view that is not yet attached, so its height is known before it is added. A
	 * positive fixed height is measured EXACTLY; WRAP_CONTENT or MATCH_PARENT height is measured
	 * UNSPECIFIED, so the view takes its content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * The negative top margin equal to the measured height parks the header just above the visible
	 * area; scrolling this layout to -mHeaderViewHeight shows it fully.
	 */
	private void addHeaderView() {
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight); 
		params.gravity = Gravity.TOP;
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}
	
	/**
	 * Mirror of addHeaderView: the footer sits just below the bottom edge and is fully shown at
	 * scrollY = +mFooterViewHeight.
	 */
	private void addFooterView() {
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mFooterViewHeight); 
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = -mFooterViewHeight;
		addView(mFooterView, params);
	}
	
	private void addErrorView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mErrorView, params);
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	private void checkViewLegal() {
		
	}
	
	/**
	 * Maps the touch point into the parent's content coordinates by adding its scroll offset. It
	 * then checks children from the topmost drawn down, skipping invisible ones unless they are
	 * animating. It returns the first hit child that is an AdapterView, ScrollView or WebView, so
	 * a plain view lying over a list does not stop the search. It returns null when none matches.
	 */
	private View findTargetView(ViewGroup parent, MotionEvent ev) {
		final float xf = ev.getX() + parent.getScrollX();
		final float yf = ev.getY() + parent.getScrollY();
		final Rect mRect = this.mRect;
		
		final int count = parent.getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View child = parent.getChildAt(i);
			if (child != null) {
				if (child.getVisibility() != View.VISIBLE
						&& child.getAnimation() == null) {
					continue;
				}
				// mRect is a shared field, reused here so each hit test allocates no new Rect.
				child.getHitRect(mRect);
				if (mRect.contains((int) xf, (int) yf)) {
					if((child instanceof AdapterView<?>) || 
							(child instanceof ScrollView) || 
							(child instanceof WebView)){
						return child;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * AdapterView counts as at top only when item 0 is visible and its view does not start above
	 * the list's top edge. If item 0 is scrolled away, control falls through to false. ScrollView
	 * and WebView count as at top when scrollY is at or below 0. A null or other kind of view
	 * gives false, so no header pull starts without a target.
	 */
	private boolean isTargetViewOnTop(View child) {
		if (child != null) {
			if(child instanceof AdapterView<?>){
				AdapterView<?> adapterView = (AdapterView<?>) child;
				int pos = adapterView.getFirstVisiblePosition();
				if (pos == 0) {
					final View v = adapterView.getChildAt(pos);
					return !(v != null && v.getTop() < 0);
				}
			}else if(child instanceof ScrollView){
				ScrollView scrollView = (ScrollView)child;
				return scrollView.getScrollY() <= 0;
			}else if(child instanceof WebView){
				WebView webView = (WebView)child;
				return webView.getScrollY() <= 0;
			}
		}
		
		return false;
	}

	/**
	 * AdapterView counts as at bottom only when the last item is visible and its view ends within
	 * this layout's height. For a ScrollView, its content height is compared with this layout's
	 * height plus the scroll (content 2000, height 800, scrollY 1200 gives 2000 ≤ 2000, at
	 * bottom). A WebView compares its zoom-scaled content height with its own height plus scroll.
	 * Null or other views give false.
	 */
	private boolean isTargetViewOnBottom(View child) {
		if (child != null) {
			if(child instanceof AdapterView<?>){
				AdapterView<?> adapterView = (AdapterView<?>) child;
				if (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
					final View v = adapterView.getChildAt(adapterView.getChildCount() - 1);
					return !(v != null && v.getBottom() > getHeight());
				}
			}else if(child instanceof ScrollView){
				ScrollView scrollView = (ScrollView)child;
				final View v = scrollView.getChildAt(0);
				return !(v != null && v.getMeasuredHeight() > getHeight() + scrollView.getScrollY());
			}else if(child instanceof WebView){
				WebView webView = (WebView)child;
				final float webContentHeight = webView.getContentHeight() * webView.getScale();
				return webContentHeight <= webView.getHeight() + webView.getScrollY();
			}
		}
		
		return false;
	}
	
	/**
	 * Gates the header pull (moveY > 0). It needs MODE_BOTH or MODE_DOWN and checks the footer's
	 * state, not the header's.
	 */
	private boolean isAllowDown() {
		return (mode == MODE_BOTH || mode == MODE_DOWN) && mFooterViewState != STATE_REFRESH;
	}
	
	/**
	 * Gates the footer pull (moveY < 0). It needs MODE_BOTH or MODE_UP and checks the header's
	 * state.
	 */
	private boolean isAllowUp() {
		return (mode == MODE_BOTH || mode == MODE_UP) && mHeaderViewState != STATE_REFRESH;
	}
	
	/**
	 * Receives the gesture once onInterceptTouchEvent has claimed it or no child consumed it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Lifting after a header pull: if not refreshing, a scroll of at least the header
				// height starts a refresh and a shorter one snaps back to 0. While already
				// refreshing, an over-pull settles back to exactly the header height and a shorter
				// pull keeps its current offset.
				if (mPullState == STATE_DOWN) {
					if(mHeaderViewState != STATE_REFRESH){
						if (Math.abs(getScrollY()) >= mHeaderViewHeight) {
							releaseHeaderView();
						} else {
							scrollTo(0, 0);
							if(mOnHeaderViewRefreshListener != null){
								mOnHeaderViewRefreshListener.onScrollChanged(0);
							}
						}
					}else{
						if (Math.abs(getScrollY()) >= mHeaderViewHeight) {
							scrollTo(0, -mHeaderViewHeight);
							if(mOnHeaderViewRefreshListener != null){
								mOnHeaderViewRefreshListener.onScrollChanged(-mHeaderViewHeight);
							}
						}
					}
				} else if (mPullState == STATE_UP) {
					if(mFooterViewState != STATE_REFRESH){
						if (Math.abs(getScrollY()) >= mFooterViewHeight) {
							releaseFooterView();
						} else {
							scrollTo(0, 0);
							if(mOnFooterViewRefreshListener != null){
								mOnFooterViewRefreshListener.onScrollChanged(0);
							}
						}
					}else{
						if (Math.abs(getScrollY()) >= mFooterViewHeight) {
							scrollTo(0, mFooterViewHeight);
							if(mOnFooterViewRefreshListener != null){
								mOnFooterViewRefreshListener.onScrollChanged(mFooterViewHeight);
							}
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Keeps the latest event so resetHeaderView/resetFooterView can rebase the
				// reference point to where the finger is now.
				mLastMotionTemp = MotionEvent.obtain(ev);
				// Finger travel since the reference event, minus the scroll at that moment, so a
				// new drag continues from the current offset. Example: refreshing with scrollY
				// -100, down at y 200, move to 260 gives 60 - (-100) = 160.
				int moveY = (int) ev.getY() - (int) mLastMotion.getY() - mLastScrollY;
				if (moveY > 0) {
					if (isAllowDown() && isTargetViewOnTop(mTargetView)) {
						pullHeaderView(moveY);
						return true;
					} else {
						// Pull not allowed or target not at its edge: drop back to 0 and rebase
						// the reference to this event and scroll, so a later pull is measured from
						// here and does not jump.
						scrollTo(0, 0);
						if(mOnHeaderViewRefreshListener != null){
							mOnHeaderViewRefreshListener.onScrollChanged(0);
						}
						mLastMotion = MotionEvent.obtain(ev);
					    mLastScrollY = getScrollY();
					}
				} else if (moveY < 0) {
					if (isAllowUp() && isTargetViewOnBottom(mTargetView)) {
						pullFooterView(moveY);
						return true;
					} else {
						scrollTo(0, 0);
						if(mOnFooterViewRefreshListener != null){
							mOnFooterViewRefreshListener.onScrollChanged(0);
						}
						mLastMotion = MotionEvent.obtain(ev);
						mLastScrollY = getScrollY();
					}
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Picks the target view on down; on move it returns true only once travel reaches mTouchSlop
	 * toward an edge the target has reached. Mode is not checked here; onTouchEvent applies it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(refreshEnable && !intercept){
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mLastMotion = null;
					mLastMotionTemp = null;
				    mLastScrollY = 0;
				    mTargetView = null;
					
					// Copies are obtained because the framework recycles the event passed in after
					// dispatch.
					mLastMotion = MotionEvent.obtain(ev);
					mLastMotionTemp = MotionEvent.obtain(ev);
					mLastScrollY = getScrollY();
					mTargetView = findTargetView(this, MotionEvent.obtain(ev));
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (mLastMotion != null) {
						
						int moveY = (int) ev.getY() - (int) mLastMotion.getY() - mLastScrollY;
						if (Math.abs(moveY) >= mTouchSlop) {
							if ((moveY > 0 && isTargetViewOnTop(mTargetView)) || (moveY < 0 && isTargetViewOnBottom(mTargetView))) {	//check if target view has reached top or bottom
								return true;
							}
						}else{
							// Travel still under slop: the child keeps the gesture for now.
							return false;
						}
					}
					break;
				}
				default: {
					break;
				}
			}
			return super.onInterceptTouchEvent(ev);
		}else{
			return super.onTouchEvent(ev);
		}
	}
	/**
	 * Not refreshing: the scroll moves one third of the finger travel, so with a 60 px header a
	 * 180 px drag reaches the release point. While refreshing, travel up to the header height is
	 * followed 1:1, and travel beyond it is scaled by (height/3 - header)/(height - header). With
	 * height 900 and header 100, a 500 px drag gives 100 + 400*200/800 = 200.
	 */
	private void pullHeaderView(int scrollValue) {
		mPullState = STATE_DOWN;

		if(mHeaderViewState != STATE_REFRESH){
			scrollValue = scrollValue / 3;
		}else {
			int totalOffset = getHeight() / 3 - mHeaderViewHeight;
			int pullDistance = scrollValue - mHeaderViewHeight;
			int canPullDistance = getHeight() - mHeaderViewHeight;
			if (Math.abs(scrollValue) > mHeaderViewHeight) {
				scrollValue = mHeaderViewHeight + (pullDistance * totalOffset) / canPullDistance;
			}
		}
		
		// Negative scroll moves content down and brings the header in from above.
		scrollTo(0, (-scrollValue));
		if(mOnHeaderViewRefreshListener != null){
			mOnHeaderViewRefreshListener.onScrollChanged(-scrollValue);
		}
		
		// The arrow flips and the text changes only on crossing the header height, and the state
		// checks stop the animation restarting on every move event.
		if(mHeaderViewState != STATE_REFRESH){
			if (Math.abs(scrollValue) >= mHeaderViewHeight) {
				if (mHeaderViewState != STATE_RELEASE) {
					mHeaderImageView.clearAnimation();
					mHeaderImageView.startAnimation(mHeaderImageViewAnimationUp);
					mHeaderTextView.setText(mHeaderViewReleaseToRefreshText);
					mHeaderViewState = STATE_RELEASE;
				}			
			} else if (Math.abs(scrollValue) < mHeaderViewHeight && mHeaderViewState == STATE_RELEASE) {
				mHeaderImageView.clearAnimation();
				mHeaderImageView.startAnimation(mHeaderImageViewAnimationDown);
				mHeaderTextView.setText(mHeaderViewPullToRefreshText);
				mHeaderViewState = STATE_PULL;				
			}
		}
	}
	
	/**
	 * scrollValue arrives negative here; integer division by 3 keeps the sign, and the refreshing
	 * branch works on its magnitude and then negates it, so -scrollValue is a positive scroll that
	 * reveals the footer.
	 */
	private void pullFooterView(int scrollValue) {
		mPullState = STATE_UP;

		if(mFooterViewState !=STATE_REFRESH){
			scrollValue = scrollValue / 3;
		}else {
			int totalOffset = getHeight() / 3 - mFooterViewHeight;
			int pullDistance = Math.abs(scrollValue) - mFooterViewHeight;
			int canPullDistance = getHeight() - mFooterViewHeight;
			if (Math.abs(scrollValue) > mFooterViewHeight) {
				scrollValue = -(mFooterViewHeight + (pullDistance * totalOffset) / canPullDistance);
			}
		}
		
		scrollTo(0, (-scrollValue));
		if(mOnFooterViewRefreshListener != null){
			mOnFooterViewRefreshListener.onScrollChanged(-scrollValue);
		}
		
		if(mFooterViewState != STATE_REFRESH){
			if (Math.abs(scrollValue) >= mFooterViewHeight) {
				if (mFooterViewState != STATE_RELEASE) {
					mFooterImageView.clearAnimation();
					mFooterImageView.startAnimation(mFooterImageViewAnimationUp);
					mFooterTextView.setText(mFooterViewReleaseToRefreshText);
					mFooterViewState = STATE_RELEASE;
				}
			} else if (Math.abs(scrollValue) < mFooterViewHeight && mFooterViewState == STATE_RELEASE) {
				mFooterImageView.clearAnimation();
				mFooterImageView.startAnimation(mFooterImageViewAnimationDown);
				mFooterTextView.setText(mFooterViewPullToRefreshText);
				mFooterViewState = STATE_PULL;
			}
		}
	}
	
	/**
	 * Pins the header fully open, swaps the arrow for the progress bar, then calls onRefresh. It
	 * is used both by a touch release and by doHeaderViewRefresh.
	 */
	private void releaseHeaderView() {
		mHeaderViewState = STATE_REFRESH;
		scrollTo(0, -mHeaderViewHeight);
		if(mOnHeaderViewRefreshListener != null){
			mOnHeaderViewRefreshListener.onScrollChanged(-mHeaderViewHeight);
		}
		
		mHeaderImageView.clearAnimation();
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(mHeaderViewRefreshingText);
				
		if (mOnHeaderViewRefreshListener != null) {
			mOnHeaderViewRefreshListener.onRefresh();
		}
	}
	
	/**
	 * Footer counterpart, pinning scrollY at +mFooterViewHeight.
	 */
	private void releaseFooterView() {				
		mFooterViewState = STATE_REFRESH;
		scrollTo(0, mFooterViewHeight);
		if(mOnFooterViewRefreshListener != null){
			mOnFooterViewRefreshListener.onScrollChanged(mFooterViewHeight);
		}
		
		mFooterImageView.clearAnimation();
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(mFooterViewRefreshingText);
		
		if (mOnFooterViewRefreshListener != null) {
			mOnFooterViewRefreshListener.onRefresh();
		}
	}
	
	/**
	 * Starts a header refresh from code without a drag, with the same effects as a release.
	 */
	public void doHeaderViewRefresh() {
		releaseHeaderView();
	}
	
	public void doFooterViewRefresh() {
		releaseFooterView();
	}
	
	/**
	 * Returns the header to its idle look and scroll 0. If a finger is still down, the reference
	 * point and mLastScrollY are moved to its latest position so the next move is not measured
	 * against the old offset.
	 */
	private void resetHeaderView() {
		mHeaderViewState = STATE_RESET;					
		scrollTo(0, 0);
		if(mOnHeaderViewRefreshListener != null){
			mOnHeaderViewRefreshListener.onScrollChanged(0);
		}
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(mHeaderViewPullToRefreshText);
		// mLastMotionTemp is set only alongside or after mLastMotion in a gesture, so mLastMotion
		// is non-null here.
		if(mLastMotionTemp != null){
			mLastMotion.setLocation(mLastMotionTemp.getX(), mLastMotionTemp.getY());
			mLastScrollY = getScrollY();
		}
	}
	
	private void resetFooterView() {		
		mFooterViewState = STATE_RESET;			
		scrollTo(0, 0);
		if(mOnFooterViewRefreshListener != null){
			mOnFooterViewRefreshListener.onScrollChanged(0);
		}
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterTextView.setText(mFooterViewPullToRefreshText);
		if(mLastMotionTemp != null){
			mLastMotion.setLocation(mLastMotionTemp.getX(), mLastMotionTemp.getY());
			mLastScrollY = getScrollY();
		}
	}
	
	/**
	 * Call when the work begun by onRefresh finishes; until then isAllowDown/isAllowUp keep the
	 * opposite pull blocked.
	 */
	public void doHeaderViewRefreshComplete() {
		resetHeaderView();
	}
	
	public void doFooterViewRefreshComplete() {	
		resetFooterView();
	}
	
	public boolean isHeaderViewRefresh() {
		return mHeaderViewState == STATE_REFRESH;
	}
	
	public boolean isFooterViewRefresh() {
		return mFooterViewState == STATE_REFRESH;
	}
	
	public void showErrorView() {
		if (mErrorView != null) {
			mErrorView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * INVISIBLE hides the panel but keeps it laid out.
	 */
	public void hideErrorView() {
		if (mErrorView != null) {
			mErrorView.setVisibility(View.INVISIBLE);
		}
	}
	
	public boolean isErrorViewShow() {
		return mErrorView != null && mErrorView.getVisibility() == View.VISIBLE;
	}
	
	public void setErrorMessage(String message) {
		if(mErrorTextView != null){
			mErrorTextView.setText(message);
		}
	}
	
	public void resetErrorMessage() {
		if(mErrorTextView != null){
			mErrorTextView.setText(mErrorViewNoneText);
		}
	}
	
	public void setErrorImage(int resId) {
		if (mErrorImageView != null) {
			mErrorImageView.setImageResource(resId);
		}
	}
	
	/**
	 * Detaches the error panel from the layout; the fields still reference it, so the setters
	 * above keep changing the detached views.
	 */
	protected final void removeErrorView() {
		if (mErrorView != null) {
			removeView(mErrorView);
		}
	}
	
	public void setHeaderTextViewColor(int color) {
		if (mHeaderTextView != null) {
			mHeaderTextView.setTextColor(color);
		}
	}	
	public void setHeaderImageView(int resId) {
		if (mHeaderImageView != null) {
			mHeaderImageView.setImageResource(resId);
		}
	}
	
	/**
	 * Measured once at construction; setHeaderViewPadding does not remeasure, so the threshold and
	 * the hidden margin keep the original height.
	 */
	public int getHeaderViewHeight() {
		return mHeaderViewHeight;
	}
		
	/**
	 * No check is made: any value other than MODE_BOTH, MODE_UP or MODE_DOWN disables both pulls.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/** Target view */
	private View mTargetView;
	/** Pull state */
	private int mPullState;
	/** Last touch event */
	private MotionEvent mLastMotion;
	/** Last touch event temp*/
	private MotionEvent mLastMotionTemp;
	/** Last Y scroll*/
	private int mLastScrollY;
	/** Touch slop */
	private int mTouchSlop;
	/** Refresh mode */
	private int mode;
	
	private Rect mRect;
		
	/** Header view */
	private LinearLayout mHeaderView;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderProgressBar;
	private Animation mHeaderImageViewAnimationUp;
	private Animation mHeaderImageViewAnimationDown;
	private String mHeaderViewPullToRefreshText;
	private String mHeaderViewReleaseToRefreshText;
	private String mHeaderViewRefreshingText;
	/**
	 * Doubles as the release threshold and as the pinned scroll while refreshing.
	 */
	private int mHeaderViewHeight;
	private int mHeaderViewState;	
	
	/** Footer view */
	private LinearLayout mFooterView;
	private ImageView mFooterImageView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private Animation mFooterImageViewAnimationUp;
	private Animation mFooterImageViewAnimationDown;
	private String mFooterViewPullToRefreshText;
	private String mFooterViewReleaseToRefreshText;
	private String mFooterViewRefreshingText;
	private int mFooterViewHeight;
	private int mFooterViewState;
	
	/** Error view */
	private ScrollView mErrorView;
	private ImageView mErrorImageView;
	private TextView mErrorTextView;
	private String mErrorViewNoneText;
		
	/**
	 * Receives every scrollY this class sets for the header (0 or negative) and onRefresh when a
	 * header refresh starts.
	 */
	public RefreshScrollListener mOnHeaderViewRefreshListener;
	/** Header view refresh listener */
	public void setOnHeaderViewRefreshListener(RefreshScrollListener onHeaderViewRefreshListener) {
		mOnHeaderViewRefreshListener = onHeaderViewRefreshListener;
	}
	
	/**
	 * Footer listener; its onScrollChanged values are 0 or positive.
	 */
	private RefreshScrollListener mOnFooterViewRefreshListener;
	/** Footer view refresh listener */
	public void setOnFooterViewRefreshListener(RefreshScrollListener onFooterViewRefreshListener) {
		this.mOnFooterViewRefreshListener = onFooterViewRefreshListener;
	}
	
	public void setRefreshEnable(boolean enable){
		refreshEnable = enable;
	}
	
	public void setIntercept(boolean value){
		intercept = value;
	}
	
	/**
	 * Padding changes the header's look only; its height was already measured and its margin
	 * fixed.
	 */
	public void setHeaderViewPadding(int left, int top, int right, int bottom){
		if(mHeaderView != null){
			mHeaderView.setPadding(left, top, right, bottom);
		}
	}
}
