/*
 * On every tab change, first hides the options panel. Any tab other than index 2 pushes
 * ShakeShareActivity with the group's intent extras plus the tab index under "tag_tab", while
 * index 2 calls selectShakeTab instead.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;

import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;

final class GroupTabChangeListener extends TabChangeListener 
{
  GroupTabChangeListener(ShakeShareGroup group)
  {
    this.group = group;
  }

  @Override
  public final void onTabChanged(TabGroup tabgroup, int index)
  {
  	group.hideOptionsPanel();
  	
    if(index != 2)
    {
      Bundle bundle = group.getIntent().getExtras();
      // A new Bundle is used when the intent carries no extras, so putInt never runs on null.
      if(bundle == null)
        bundle = new Bundle();
      
      bundle.putInt("tag_tab", index);
      group.pushActivityNamed(ShakeShareActivity.class.getSimpleName(), ShakeShareActivity.class, bundle, 537001984);
    }
    else
    {
    	group.selectShakeTab();
    }
  }
  
  final ShakeShareGroup group;
}
