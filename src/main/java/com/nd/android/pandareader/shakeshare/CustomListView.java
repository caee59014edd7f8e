/*
 * ListView that clears stuck pressed and selected states: on finger lift it unpresses children,
 * after a handled move it unpresses the focused child, and on losing focus it deselects the
 * selected view.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.nd.android.pandareaderlib.log.Logger;

public class CustomListView extends ListView {

    public CustomListView(Context context)
    {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_UP )
        {
            // Counts adapter items, but getChildAt only covers attached children, so indexes past
            // them return null and are skipped.
            for(int i = 0 ; i < getCount(); i++)
            {
                if (getChildAt(i) != null)
                    getChildAt(i).setPressed(false);
            }
        }

        boolean handled = super.onTouchEvent(ev);
        // Runs after super so only moves the list consumed clear the focused child's pressed
        // state.
        if(handled && ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            Logger.debugLocation();
            if (getFocusedChild() != null)
            {
                Logger.errorLocation();
                getFocusedChild().setPressed(false);
            }
        }
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only losing focus deselects; gaining focus leaves the selection as super set it.
        if(!gainFocus)
        {
            if(null != getSelectedView())
            {
                getSelectedView().setSelected(false);
            }
        }
    }

}
