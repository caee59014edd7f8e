/*
 * When a result arrives, triggers onShake only if the shake tab is not active, no shake animation
 * is running, and the sharein_main view exists and is visible.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

import com.nd.android.wscc.R;

final class SidebarCheckListener 
  implements ResultListener
{
  SidebarCheckListener(ShakeShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult()
  {
    if(!activity.isShakeTabActive() && !activity.isShakeAnimating())
    {
      final View view = activity.findViewById(R.id.sharein_main);
      if(view != null && view.getVisibility() == View.VISIBLE)
        activity.onShake();
    }
  }
  
  final ShakeShareActivity activity;
}
