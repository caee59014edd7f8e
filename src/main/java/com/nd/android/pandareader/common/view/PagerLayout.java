/*
 * Hosts a PagerView together with a page indicator and, when built with a title, a title bar. The
 * indicator is a CircleFlowIndicator when styleType is ADVANCED and a PagerIndicator otherwise.
 * Two arrangements exist: FLOAT overlays the indicator at the bottom centre of the pager, and
 * LINEARITY stacks the pager above the indicator in a vertical LinearLayout. setStyleType only
 * rebuilds the indicator, so a setIndicatorStyle call must follow to attach it. setAdapter passes
 * the page count to the indicator, and requestLayout hides the indicator whenever there are fewer
 * than two pages.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.CircleFlowIndicator;
import com.nd.android.pandareader.common.widget.LayoutMetrics;
import com.nd.android.pandareader.skin.ColorFilterTarget;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import android.support.v4.view.PagerAdapter;

public class PagerLayout extends FrameLayout implements ColorFilterTarget {

    /**
     * Created with a reference to this layout and attached to the pager in the constructor.
     */
    private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new PagerPageChangeListener(this);
    IndicatorStyle styleType;
    private TextView titleView;
    View indicator;
    private LinearLayout indicatorContainer;
    private PagerView pagerView;
    private int horizontalPadding;
    private int verticalPadding;
    private DisplayMetrics displayMetrics;
    private LayoutMetrics viewFlowListener;
    private PagerAdapter adapter;
    /**
     * Index last requested through setAdapter or setCurrentItem, and the base from which showNext
     * and showPrevious step.
     */
    int currentItem;
    OnIndexChangedListener pagerChangedListener;
    /**
     * Read only when the indicator is added in FLOAT mode or when setFloatBottomMargin updates its
     * live layout params.
     */
    private int floatBottomMargin;

    private boolean hasTitle;
    /**
     * Null means no arrangement is attached yet, or a rebuild is forced after setStyleType.
     */
    private AnimationMode indicatorStyle;

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, false);
    }

    /**
     * styleType is still null here, so updateIndicator builds a PagerIndicator, which is 26dp tall
     * when there is a title.
     */
    public PagerLayout(Context context, AttributeSet attrs, int defStyle, boolean hasTitle) {
        super(context, attrs, defStyle);
        viewFlowListener= new PagerLayoutInfo(this);
        this.hasTitle = hasTitle;
        currentItem = 0;
        displayMetrics = getResources().getDisplayMetrics();
        // The 4dp and 7dp paddings also feed the title's right-padding sum in setAdapter.
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
        floatBottomMargin = 0;
        pagerView = new PagerView(getContext());
        pagerView.setOnPageChangeListener(pageChangeListener);
        if(hasTitle){
           int height = AppUtils.dpToPixels(26);
           updateIndicator(height);
        }else{
        	updateIndicator(0);
        }
        setIndicatorStyle(AnimationMode.FLOAT);

    }
    
    public void setDampingSupport(boolean disable){
    	if(pagerView != null){
    		pagerView.setDampingSupport(disable);
    	}
    }

    public void setOnSingleTouchListener(OnTabSelectListener listener){
    	if(pagerView != null){
    		pagerView.setOnSingleTouchListener(listener);
    	}
    }
    
	/**
	 * Detaches the current indicator from whichever parent the active arrangement put it in, then
	 * replaces it without attaching the new one.
	 */
	private void updateIndicator(int height) 
	{		
		// In LINEARITY mode the indicator sits inside indicatorContainer rather than in this
		// layout, so it must be removed from there.
		if (indicator != null) {
			if(indicatorStyle == AnimationMode.LINEARITY){
				if(indicatorContainer != null && indicatorContainer.indexOfChild(indicator) != -1)
				{
					indicatorContainer.removeViewInLayout(indicator);
				}
			}else{
				removeViewInLayout(indicator);
			}
		}
		if(styleType == IndicatorStyle.ADVANCED)
		{
			indicator = new CircleFlowIndicator(getContext());
		}
		else{
			indicator = new PagerIndicator(getContext(), height);
		}
		SkinManager.getInstance().register(indicator);
	}

	/**
	 * Clearing indicatorStyle makes the next setIndicatorStyle call differ from the stored value,
	 * so that call runs and attaches the new indicator.
	 */
	public void setStyleType(IndicatorStyle style){
		styleType = style;
		updateIndicator(hasTitle ? AppUtils.dpToPixels(26) : 0);
		indicatorStyle = null;
	}

  
	
    /**
     * Rebuilds the child tree only when the arrangement changes, but still requests a layout so
     * that the indicator's visibility is refreshed.
     */
    public void setIndicatorStyle(AnimationMode style) {
    	if(indicatorStyle != style)
    	{
	        if(style == AnimationMode.LINEARITY){
	        	if(indicatorStyle == null || indicatorStyle == AnimationMode.FLOAT){
	        		// Coming from FLOAT or nothing, the pager, title and indicator are direct
	        		// children, so they are all cleared before being moved into the container.
	        		removeAllViewsInLayout();
	        	}
	        	if(indicatorContainer == null){
	        		indicatorContainer = new LinearLayout(getContext());
	        		indicatorContainer.setOrientation(LinearLayout.VERTICAL);
	        	}
	        	if(indexOfChild(indicatorContainer) == -1){
	        		LayoutParams params = new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        		addView(indicatorContainer, params);
	        	}
	        	if(pagerView != null && indicatorContainer.indexOfChild(pagerView) == -1){
	        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        		params.weight = 1;
	        		// The weight of 1 lets the pager take all the height that the wrap-content
	        		// indicator leaves.
	        		indicatorContainer.addView(pagerView, params);
	        	}
	        	if(indicator != null && indicatorContainer.indexOfChild(indicator) == -1){
	        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        		params.gravity = Gravity.CENTER;
	        		indicatorContainer.addView(indicator,  params);
	        	}
	        }else{
	        	// Empties and detaches the container so the pager and indicator can become direct
	        	// children again.
	        	if(indicatorStyle == null || indicatorStyle == AnimationMode.LINEARITY){
		        	if(indicatorContainer != null){
		        		indicatorContainer.removeAllViewsInLayout();
		        		removeViewInLayout(indicatorContainer);
		        	}
	        	}
	        	if(pagerView != null && indexOfChild(pagerView) == -1)
	        	{
	        		addView(pagerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        	}
	        	if(hasTitle){
		            int height = AppUtils.dpToPixels(26);
		            // A fresh title view replaces any earlier one, so repeated switches never
		            // stack title bars.
		            if(titleView != null) removeViewInLayout(titleView);
		            titleView = new TextView(getContext());
		            titleView.setTextSize(15);
		            titleView.setSingleLine(true);
		            titleView.setEllipsize(TextUtils.TruncateAt.END);
		            titleView.setTextColor(getResources().getColor(R.color.uniform_white));
		            titleView.setBackgroundColor(getResources().getColor(R.color.alpha_black_back));
		            LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		            params.gravity = Gravity.BOTTOM;
		            params.height = height;           
		            // The title bar is added before the indicator, so the indicator draws on top
		            // of it at the bottom edge.
		            addView(titleView, params);
	        	}
	        	if(indicator != null && indexOfChild(indicator) == -1)
	            {
	            	LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            	params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	            	params.bottomMargin = floatBottomMargin;
	            	addView(indicator, params);
	            }
	        }
	        indicatorStyle = style;
    	}

        requestLayout();
    }
    
    @Override
    public void requestLayout() {
    	super.requestLayout();
    	if(indicator != null)
    	indicator.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Only stored and applied in FLOAT mode; in LINEARITY mode the call is ignored and the value
     * is not kept.
     */
    public void setFloatBottomMargin(int bottomMargin){
    	if(indicatorStyle == AnimationMode.FLOAT){
    		floatBottomMargin = bottomMargin;
    		if(indicator != null && indexOfChild(indicator) != -1){
	    		ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
	    		if(layoutParams != null && layoutParams instanceof LayoutParams)
	    		{
	    			LayoutParams params = (LayoutParams) layoutParams;
	    			params.bottomMargin = floatBottomMargin;
	    			indicator.setLayoutParams(params);
	    		}
    		}
    	}
    }

    public final void showPrevious() {
        // Wraps around: with 4 pages and currentItem 0, prevIndex is -1, so page 3 is shown.
        int prevIndex = currentItem - 1;
        setCurrentItem(((prevIndex < 0) ? getCount() - 1 : prevIndex));
    }

    public final void showNext() {
        // Wraps around: with 4 pages and currentItem 3, nextIndex is 4, which is at least the
        // count, so page 0 is shown.
        int nextIndex = currentItem + 1;
        setCurrentItem(((nextIndex >= getCount()) ? 0 : nextIndex));
    }

    public void setOnPagerChangedListener(OnIndexChangedListener l) {
        pagerChangedListener = l;
    }

    public void setAdapter(PagerAdapter adapter) {
        // Resets to the first page and syncs the indicator before the pager gets the adapter.
        this.adapter = adapter;
        currentItem = 0;
        // The casts rely on updateIndicator having built the indicator type that matches
        // styleType.
        if(styleType == IndicatorStyle.ADVANCED)
        {
        	((CircleFlowIndicator)indicator).setGetViewFlowListener(viewFlowListener);
        }else{
            ((PagerIndicator)indicator).setCount(getCount());
            ((PagerIndicator)indicator).setIndex(currentItem);
        }
        indicator.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
        pagerView.setAdapter(adapter);
        pagerView.setCurrentItem(currentItem);
        if(titleView != null && indicator instanceof PagerIndicator){
            PagerIndicator pindicator = (PagerIndicator)indicator;
            int count = getCount();
            // Reserves right padding so the title text avoids the dots. With 7px and 4px paddings
            // and 3 pages, the width is 7·4 + 2·4·3 = 52px.
            int titlePadingWidth = horizontalPadding * (count + 1)
            + 2 * verticalPadding * count;
            // Above the indicator's maximum count, the reserve is instead the measured width of a
            // string such as "12/12" plus 14dp.
            if(count > pindicator.getMaxCount()){
                String numString = count + "/" + count;
                Paint p = new Paint();
                titlePadingWidth = (int) (p.measureText(numString) + 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics));
            }
            titleView.setPadding(horizontalPadding, verticalPadding, titlePadingWidth, verticalPadding);
            pindicator.setIndicatorLocation(Alignment.right);
        }
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        // Scrolls smoothly to the page; currentItem changes right away, before the scroll ends.
        pagerView.setCurrentItem(item, true);
    }

	public final PagerView getPagerView() {
		return pagerView;
	}

    public final int getCount() {
        return (adapter != null) ? adapter.getCount() : 0;
    }

    public void setTitle(String title) {
        if(titleView != null)
        {
	        titleView.setText(title);
	        titleView.invalidate();
        }
    }

	@Override
	public void setColorFilter(ColorFilter filter) {
		if(indicator != null )
		{
			if(styleType == IndicatorStyle.ADVANCED)
			{
				((CircleFlowIndicator) indicator).setColorFilter(filter);
			}else{
				((PagerIndicator)indicator).setColorFilter(filter);
			}
			
		}		
		// Notifying the pager's adapter makes the pager query it again, so the pages can pick up
		// the new skin.
		if(pagerView != null)
		{
			PagerAdapter adapter = pagerView.getAdapter();
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}
}
