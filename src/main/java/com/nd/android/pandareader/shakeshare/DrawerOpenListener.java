/*
 * Drawer-open callback that sets the img_switch image to shakeshare_select_open when the sliding
 * drawer opens, the counterpart of DrawerCloseListener's close image.
 */
package com.nd.android.pandareader.shakeshare;

import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.nd.android.wscc.R;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener
{
    final SelectFileActivity activity;

    DrawerOpenListener(SelectFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened()
    {
        ((ImageView) activity.findViewById(R.id.img_switch)).setImageResource(R.drawable.shakeshare_select_open);
    }
}
