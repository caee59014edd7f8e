package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;

public class PagerView extends ViewPager
{
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();

	OnTabSelectListener singleTouchListener;

    public PagerView(Context context)
    {
        super(context);
    }

    public PagerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Whenever a single-touch listener is set, every touch is taken from the children so
	 * onTouchEvent can detect taps.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(singleTouchListener != null){
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(singleTouchListener != null){
			currentPoint.x = ev.getX();
			currentPoint.y = ev.getY();
			if(ev.getAction() == MotionEvent.ACTION_DOWN){
				downPoint.x = ev.getX();
				downPoint.y = ev.getY();				
			}
			// A tap is an up event within 15px of the down point on both axes. It reports getCurrentItem() to
			// the listener and does not reach the pager's own handling.
			if(ev.getAction() == MotionEvent.ACTION_UP && Math.abs(downPoint.x-currentPoint.x) < 15  && Math.abs(downPoint.y-currentPoint.y) < 15){
				singleTouchListener.onTabSelected(getCurrentItem());
				return true;
			}
		}		
		return super.onTouchEvent(ev);
	}

	/**
	 * Damping is the stretch shown when dragging past the first or last page; disable turns it off.
	 */
	public void setDampingSupport(boolean disable) {
		setOverScrollMode(disable ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
	}

	public void setOnSingleTouchListener(OnTabSelectListener listener) {
		this.singleTouchListener = listener;
	}

}
