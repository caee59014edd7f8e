/*
 * Animates the collapse of two list rows: the one at the source position and, when different, the
 * one at the float position. Each shrinks from its measured height down to one pixel above an
 * offset supplied by the list. onStart copies the three positions from the list. When listView2.aj
 * is set, onStart also adjusts listView2.ak, and onUpdate first moves listView2.b.x sideways.
 * While that x stays inside the list's width, onUpdate resets startTime, which holds the inherited
 * eased progress near zero so rows only shrink once x leaves the width. onStop hands control back
 * to the list.
 */
package com.nd.android.pandareader.zone.dragview;

import android.os.SystemClock;
import android.view.View;

/**
 * 收缩动画
 * @see DragSortListView#w
 * 
 */
final class CollapseAnimator extends SmoothAnimator
{
    /**
     * -1 means the row's offset hasn't been measured yet; the first onUpdate that finds the row
     * measures it and keeps the value for the rest of the run.
     */
    private int firstOffset = -1;
    private int secondOffset = -1;
    private float firstViewHeight;
    private float secondViewHeight;
    /**
     * Accumulates x as a float so sub-pixel steps aren't lost, since it is written back truncated
     * to int each frame.
     */
    private float floatX;
    private int srcPosition;
    private int floatPosition;
    private int lastPosition;
    final DragSortListView listView2;

    public CollapseAnimator(DragSortListView dragsortlistview, int i)
    {
        super(dragsortlistview, i);
        listView2 = dragsortlistview;
    }

    @Override
    public final void onStart()
    {
        firstOffset = -1;
        secondOffset = -1;
        // Positions are copied once here so later changes on the list don't move the animation
        // onto other rows mid-run.
        srcPosition = listView2.j;
        floatPosition = listView2.k;
        lastPosition = listView2.m;
        listView2.w = 1;
        floatX = listView2.b.x;
        if (listView2.aj)
        {
            float f;
            float f1;
            if (floatX < 0.0F)
                f = -1F;
            else
                f = 1.0F;
            // Raises ak's magnitude to four widths, or sets it to two widths in the sign of floatX
            // if it was zero. For example, with width 300 and ak 0 with floatX -10, ak becomes
            // -600; with ak 100 it becomes 1200. Values already beyond four widths are left
            // unchanged.
            f1 = listView2.getWidth() * 2.0F;
            if (listView2.ak == 0.0F)
            {
                listView2.ak = f * f1;
                return;
            }
            if (listView2.ak < 0.0F && listView2.ak > -2F * f1)
            {
                listView2.ak = -2F * f1;
                return;
            }
            if (listView2.ak > 0.0F && listView2.ak < f1 * 2.0F)
            {
                listView2.ak = f1 * 2.0F;
                return;
            }
        }
        else
        {
            listView2.l();
            return;
        }
    }

    @Override
    public final void onUpdate(float f)
    {
        float f1 = 1.0F - f;
        int i = listView2.getFirstVisiblePosition();
        View view = listView2.getChildAt(srcPosition - i);
        if (listView2.aj)
        {
            // Elapsed seconds since the last reset, not the eased fraction passed in; a zero
            // interval would move nothing, so the frame is skipped.
            f = (float)(SystemClock.uptimeMillis() - startTime) / 1000F;
            if (f == 0.0F)
                return;
            float f2 = f * listView2.ak;
            int k = listView2.getWidth();
            DragSortListView dragsortlistview = listView2;
            float sign;
            if (listView2.ak > 0.0F)
                sign = 1.0F;
            else
                sign = -1F;
            // ak grows in magnitude by width per second elapsed while keeping its sign, so the
            // sideways motion speeds up each frame.
            dragsortlistview.ak = listView2.ak + sign * f * (float)k;
            floatX = f2 + floatX;
            listView2.b.x = (int)floatX;
            // Still inside the list's width: restart the clock and return before any row is
            // shrunk.
            if (floatX < (float)k && floatX > (float)(-k))
            {
                startTime = SystemClock.uptimeMillis();
                listView2.k();
                return;
            }
        }
        if (view != null)
        {
            // Offset comes from the list, and only the height above it is collapsed. For example,
            // height 120 with offset 20 gives 100; at progress 0.25 the row is 20 + 75 = 95 tall,
            // and at 1.0 it is 20 + 1 = 21.
            if (firstOffset == -1)
            {
                firstOffset = DragSortListView.access$3500(listView2, srcPosition, view);
                firstViewHeight = view.getHeight() - firstOffset;
            }
            // Clamped to at least one pixel so the row never reaches zero height.
            f = Math.max((int)(f1 * firstViewHeight), 1);
            android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
            layoutparams.height = firstOffset + (int)f;
            view.setLayoutParams(layoutparams);
        }
        // Skipped when both positions are the same row, so it isn't shrunk twice.
        if (floatPosition != srcPosition)
        {
            view = listView2.getChildAt(floatPosition - i);
            if (view != null)
            {
                if (secondOffset == -1)
                {
                    secondOffset = DragSortListView.access$3500(listView2, floatPosition, view);
                    secondViewHeight = view.getHeight() - secondOffset;
                }
                f = Math.max((int)(f1 * secondViewHeight), 1);
                android.view.ViewGroup.LayoutParams layoutparams1 = view.getLayoutParams();
                layoutparams1.height = secondOffset + (int)f;
                view.setLayoutParams(layoutparams1);
            }
        }
    }

    @Override
    public final void onStop()
    {
        DragSortListView.access$3200(listView2);
    }
}
