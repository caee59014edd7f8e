/*
 * A ScrollView for the bookshelf page that rests at only two vertical offsets: scrollDistance,
 * where the search box is hidden, and searchDistance, where it is shown. When a touch is released,
 * a downward drag longer than DRAG_THRESHOLD scrolls to the search offset. Other releases go back
 * to the hidden offset unless the ShowTopListener's checkLocation returns true. The scrollTo
 * override sends any other target to the scroll-distance resource, and trackball and key events
 * are all consumed.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

/**
 * 书架下拉搜索scrollview
 */
public class BookShelfScrollView extends ScrollView
{
    // 一次拖动的阀值
    public static final int DRAG_THRESHOLD = AppUtils.dpToPixels(50.0F);

    int scrollOffset = 0;

    // 搜索框是否显示
    private boolean editWindowShow = false;

    // 搜索框隐藏的滚动距离
    int scrollDistance = AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance);

    // 搜索框显示的滚动距离
    private int searchDistance = AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance);

    // 搜索框回调接口
    private ShowTopListener showTopListener;

    // 拖动开始时的纵向距离
    private float touchStartY;

    // 是否允许滚动
    private boolean scrollEnabled = true;

    public BookShelfScrollView(Context context)
    {
        super(context);
    }

    public BookShelfScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor, the one used when the view is inflated from XML, posts a
        // ScrollPostRunnable to run after the view is attached.
        post(new ScrollPostRunnable(this));
    }

    public BookShelfScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public final void disableScroll()
    {
        scrollEnabled = false;
    }

    public final void enableScroll()
    {
        scrollEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercept = false;
        // While the search box is shown or scrolling is disabled, nothing is intercepted, so
        // children get every touch.
        if (!editWindowShow && scrollEnabled)
        {
            float y = ev.getY();
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The start point is recorded here because onTouchEvent may never see the DOWN
                // when a child takes it first.
                touchStartY = y;
            }

            intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;

    }

    /**
     * 拖拽事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean handled = false;
        if (scrollEnabled)
        {
            float y = ev.getY();
            // Example: with a DRAG_THRESHOLD of 100 px, a drag from y=200 to y=320 moves 120 px
            // downward and shows the search box. A drag of 80 px, or any upward drag, goes back to
            // the hidden offset. ACTION_UP is never passed to super.
            if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                // 向下拖拽,大于阀值
                if (touchStartY < y && Math.abs(y - touchStartY) > DRAG_THRESHOLD)
                {
                    this.scrollTo(0, searchDistance);
                }
                // 如果搜索框没有显示,或者没有注册搜索框的回调接口
                else if (showTopListener == null || !showTopListener.checkLocation())
                {
                    if (null != showTopListener)
                    {
                        showTopListener.resetCurrentPage();
                    }
                    this.scrollTo(0, scrollDistance);
                }
                return handled;
            }

            handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * 只允许滚动到scrollDistance和searchDistance两种高度
     */
    @Override
    public void scrollTo(int x, int y)
    {
        // The resource values are compared here, not the fields, so a distance set through
        // setScrollDistance or setSearchDistance to another value is sent to the resource scroll
        // distance.
        if (y != AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance)
            && y != AppUtils.getDimensionPixelSize(R.dimen.shelf_search_distance))
        {

            y = AppUtils.getDimensionPixelSize(R.dimen.shelf_scroll_distance);
        }

        super.scrollTo(x, y);
    }

    /**
     * Once a scroll has come to rest, the page settles at whichever of its two heights is nearer:
     * the search bar shown or hidden.
     */
    static void onScrollSettled(BookShelfScrollView view)
    {
        int y = view.getScrollY();
        view.scrollTo(0, Math.abs(y - view.searchDistance) < Math.abs(y - view.scrollDistance)
                ? view.searchDistance : view.scrollDistance);
    }

    public void setEditWindowShow(boolean isShow)
    {
        editWindowShow = isShow;
    }

    Handler handler = new ScrollHandler(this);

    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        // Consumes every trackball event, so the trackball never scrolls this view.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes every key press, so arrow keys cannot move the page away from its two offsets.
        return true;
    }

    /**
     * 设置搜索框回调接口
     */
    public void setShowTopListener(ShowTopListener listener)
    {
        this.showTopListener = listener;
    }

    public void setScrollDistance(int distance)
    {
        this.scrollDistance = distance;
    }

    public void setSearchDistance(int distance)
    {
        this.searchDistance = distance;
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled)
    {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled)
    {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

}
