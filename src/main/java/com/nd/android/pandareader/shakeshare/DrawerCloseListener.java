/*
 * Drawer-close callback that swaps the img_switch image to shakeshare_select_close when the
 * sliding drawer closes; DrawerOpenListener sets the matching open image.
 */
package com.nd.android.pandareader.shakeshare;

import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.nd.android.wscc.R;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener
{
    final SelectFileActivity activity;

    DrawerCloseListener(SelectFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed()
    {
        ((ImageView) activity.findViewById(R.id.img_switch)).setImageResource(R.drawable.shakeshare_select_close);
    }
}
