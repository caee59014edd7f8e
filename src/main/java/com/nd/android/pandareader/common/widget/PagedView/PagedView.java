package com.nd.android.pandareader.common.widget.PagedView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorFilter;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.nd.android.pandareader.skin.ColorFilterTarget;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontal pager that places one full-width page per adapter index and shifts the pages by
 * scrollOffset. It neither intercepts nor consumes touches, so paging happens only through the
 * public calls.
 */
public class PagedView extends ViewGroup implements ColorFilterTarget {
	/**
	 * 基本操作:
	 * 仅完成向前滚动、向后滚动的功能
	 */
	private static final String TAG = PagedView.class.getSimpleName();
	
	PageAdapter adapter;
	private int pageCount;
	int currentPage;
	private int halfWidth;
	/**
	 * Left edge of page 0 in pixels. It is zero or negative; at width 480, page 2 is aligned at
	 * -960.
	 */
	private int scrollOffset;

	// 用于处理UI更新
	final Handler handler = new Handler();
	
	// 使用Scroller类来处理滚动
	Scroller scroller;
	
	// 状态相关
	int targetPage = -1;

	// key:pageIndex, value:View
	private SparseArray<View> attachedViews = new SparseArray<View>();
	/**
	 * Views detached from out-of-range pages, handed back to the adapter in FIFO order for reuse.
	 */
	private Queue<View> recycledViews = new LinkedList<View>();
	
	private OnPageChangeListener pageChangeListener;
    private DataSetObserver dataSetObserver = new PagedViewDataObserver(this);
    
	// Animater
	private Runnable scrollRunnable = new PagedViewScrollRunnable(this);

    private int maxFlingVelocity;
    private int minFlingVelocity;
    
	private int doubleTouchSlop;
    
    public PagedView(final Context context) {
        this(context, null);
    }

    public PagedView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
		Context _context = getContext();
        scroller = new Scroller(_context, new DecelerateInterpolator());

        final ViewConfiguration configuration = ViewConfiguration.get(_context);
        doubleTouchSlop = 2 * configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		final float density = _context.getResources().getDisplayMetrics().density;
		minFlingVelocity = (int) (500.0f * density + 0.5f);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measure the current page when a dimension is unspecified
        int width = widthSize;
        int height = heightSize;
        // With no adapter or an empty one, the parent's sizes are taken as given.
        int size = adapter == null ? 0 : adapter.getCount();

        if (size > 0) {
            // A page is measured only when a dimension is unspecified, and only to borrow its size
            // for that dimension.
            if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
                // An attached page is reused; otherwise it is attached as a child and recorded, as a
                // layout pass would.
                View view = attachedViews.get(currentPage);
                if (view == null) view = obtainView(currentPage);
                measureChild(view, widthMeasureSpec, heightMeasureSpec);

                if (widthMode == MeasureSpec.UNSPECIFIED) width = view.getMeasuredWidth();
                if (heightMode == MeasureSpec.UNSPECIFIED) height = view.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, height);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Keeps the current page aligned at the left after a resize; page 3 at new width 600 gives
		// -1800.
		super.onSizeChanged(w, h, oldw, oldh);

		// Remember half of the new width for later
        halfWidth = (int) (w * 0.5);
        
        // Adjust the scroll offset so that the currentPage is kept onscreen
        scrollOffset = -(currentPage * getWidth());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The range math divides by the width, so pages are laid out only with a nonzero width.
		if (pageCount > 0 && getWidth() > 0) {
            // Recycle any existing child views and queue new views when necessary
            int firstView = -scrollOffset / getWidth();
            // Pages that overlap the screen, inclusive. At width 480 and offset -1000: first
            // 1000/480 = 2, last 1479/480 = 3. When aligned at -960 both are 2, so only one page
            // stays attached.
            int lastView = -(scrollOffset - getWidth() + 1) / getWidth();
            recycleViewsOutside(firstView, lastView);

            // Lay out the new views
            for (int i = firstView; i <= lastView; i++) {
                View view = attachedViews.get(i);
                if (view == null) view = obtainView(i);
                layoutPage(view, i);
            }
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // 不拦截触摸事件
		return false;
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return false;
    }
    
	///////////////////////public API///////////////////
    public void setOnPageChangeListener(OnPageChangeListener onChangeListener) {
        this.pageChangeListener = onChangeListener;
    }
    
    /**
     * The old adapter's observer is removed first, so its changes no longer reset this view.
     */
    public void setAdapter(PageAdapter adapter, int startPage) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}

		// All children and both caches are dropped; every page is fetched from the new adapter
		// again.
		recycledViews.clear();
		attachedViews.clear();
		removeAllViews();
		this.adapter = adapter;
		targetPage = -1;
		// Negative start pages become 0. No upper bound is applied here.
		currentPage = startPage < 0 ? 0 : startPage;
		scrollOffset = -(currentPage * getWidth());
		pageCount = 0;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
			pageCount = this.adapter.getCount();
		}

		requestLayout();
		invalidate();
	}
    
    /**
     * Return the current page index.
     * 
     * @return The current page index, with 0 being the first page.
     */
    public final int getCurrentPage() {
        return currentPage;
    }

	/**
	 * Return the target page index.
	 * 
	 * @return The target page index, with 0 being the first page.
	 */
	private final int getTargetPage() {
		// -1 marks that no target page is pending.
		return targetPage != -1 ? targetPage : currentPage;
	}

    /**
     * Scroll {@link #PagedView} to the specified page.
     * 
     * @param pageIndex
     *            The index of the page to scroll to, with 0 being the first
     *            page.
     */
	public final void scrollToPage(int pageIndex) {
        // Clamps into [0, pageCount - 1]. With pageCount 0 the max is applied last, so the result
        // is 0.
        pageIndex = Math.max(0, Math.min(pageIndex, pageCount - 1));

        final int offset = - (pageIndex * getWidth());

        // With no width the offset is 0 and cannot move, so only the index changes. Otherwise the
        // jump is immediate, with no animation.
        if (offset - scrollOffset == 0 && getWidth() <= 0) {
            setCurrentPage(pageIndex);
        } else {
        	scrollToOffset(offset);
            setCurrentPage(pageIndex);
        }
    }
	
	public final void nextPage() {
		scrollToPage(getTargetPage() + 1);
	}
	
	public final void previousPage() {
		scrollToPage(getTargetPage() - 1);
	}
	
    /**
     * Scroll {@link #PagedView} to the specified offset.
     * 
     * @param xOffset
     *            The distance to scroll in pixels.
     */
    final void scrollToOffset(final int xOffset) {
		// Returns early only when the offset is unchanged and there is no width.
		if (xOffset == scrollOffset && getWidth() <= 0) return;

      // Recycle any existing child views and queue new views when necessary
      int firstView = -xOffset / getWidth();
      // Same range formula as onLayout, applied to the new offset.
      int lastView = -(xOffset - getWidth() + 1) / getWidth();
      recycleViewsOutside(firstView, lastView);
      // Lay out the new views
      int dx = xOffset - scrollOffset;
      // dx is relative to where the kept views sit now, at the old scrollOffset.
      View prev;
      for (int i = firstView; i <= lastView; i++) {
    	  prev = attachedViews.get(i);
    	  if (prev == null) {
    		  // A new view is laid out from the old scrollOffset, which is still in the field. The
    		  // shared dx then moves it into place together with the rest.
    		  prev = obtainView(i);
    		  layoutPage(prev, i);
    	  } else {
    		  // Existing pages go back through the adapter on every scroll step so their content
    		  // is rebound.
    		  prev = adapter.getView(i, prev, this);
    	  }
    	  prev.offsetLeftAndRight(dx);
          
      }
      // Must be assigned after the loop, because layoutPage above reads the old value.
      scrollOffset = xOffset;
      invalidate();
    }
    
	///////////////////////private methods////////////////
	/**
	 * Remove any views attached to pages that lie outside the given range from
	 * this PagedView.
	 * 
	 * @param minPageIndex
	 *            Minimum (inclusive) index of a page to keep attached.
	 * @param maxPageIndex
	 *            Maximum (inclusive) index of a page to keep attached.
	 */
    private void recycleViewsOutside(int minPageIndex, int maxPageIndex) {
        SparseArray<View> views = attachedViews;
        // Walk backwards so that deleting an entry does not shift the ones still to visit
        for (int i = views.size() - 1, key; i >= 0; i--) {
            key = views.keyAt(i);
            if (key < minPageIndex || key > maxPageIndex) {
                View view = views.valueAt(i);
                removeView(view);
                // Queued for obtainView to pass as the convertView of the next page.
                recycledViews.add(view);
                views.delete(key);
            }
        }
    }

	/**
	 * Add a view corresponding to a specified page index to this PagedView
	 */
	private View obtainView(int pageIndex) {
		// poll gives null when the queue is empty, so the adapter then gets nothing to reuse.
		View recycledView = recycledViews.poll();
		View view = adapter.getView(pageIndex, recycledView, this);
		if (view == null) {
			throw new NullPointerException("PageAdapter.getView must return a non-null View");
		}
		// Always added as a child and recorded by index. A view that still has a parent makes
		// addView throw.
		addView(view);
		attachedViews.put(pageIndex, view);
		return view;
	}

    /**
     * Lay out a page within this PagedView. Assumes the case where
     * scrollOffset is not fixed to currentPage and needs to be accounted for.
     * 
     * @param view
     *            The page view to layout.
     * @param pageIndex
     *            The index of the page to layout.
     */
	private void layoutPage(View view, int pageIndex) {
		if (view == null)
			return;

		// Retrieve or generate LayoutParams
		LayoutParams layoutParams = view.getLayoutParams();
		// Missing params default to full width and wrapped height.
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// Measure, local left and local top
		int viewWidth = MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.EXACTLY);
		int viewHeight = MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.EXACTLY);
		// Measured against this view's exact size, narrowed by the child's own params.
		view.measure(getChildMeasureSpec(viewWidth, 0, layoutParams.width),
				getChildMeasureSpec(viewHeight, 0, layoutParams.height));

		// Layout
		int left, top;

		// left = scrollOffset + pageIndex * width. At offset -960 and width 480, page 3 gets 480,
		// just right of the visible page 2.
		left = scrollOffset - -(pageIndex * getWidth());
        top = 0;
        view.layout(left, top, left + view.getMeasuredWidth(),
                top + view.getMeasuredHeight());
	}

	/**
	 * Fires only on a real change, and before currentPage is updated, so the listener still sees
	 * the old index through getCurrentPage.
	 */
	final void setCurrentPage(final int page) {
		if (this.currentPage != page) {
			if (this.pageChangeListener != null) {
				this.pageChangeListener.onPageChanged(page);
			}
			this.currentPage = page;
		}
	}
	
    @Override
    public Parcelable onSaveInstanceState() {
        // Only the page index is saved. Scroll position and views are rebuilt.
        Parcelable superState = super.onSaveInstanceState();
        PagedView$SavedState savedState = new PagedView$SavedState(superState);
        savedState.page = currentPage;
        return savedState;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restores the index without calling the listener or moving scrollOffset. onSizeChanged
        // realigns it later.
        PagedView$SavedState savedState = (PagedView$SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.page;
    }
    
    @Override
    public void setColorFilter(ColorFilter filter) {
        // The filter is ignored. The adapter is asked to refresh its pages instead.
        if (adapter != null) {
            adapter.refresh();
        }
    }


}
