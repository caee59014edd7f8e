/*
 * On click, turns off location sharing, hides the group's options panel and then finishes the
 * group activity, in that order.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ExitClickListener 
  implements View.OnClickListener
{
  ExitClickListener(ShakeShareGroup group)
  {
    this.group = group;
  }

	@Override
	public final void onClick(View view)
	{
		ShakeShareGroup.disableLocationShare();
	    group.optionsPanel.hide();
	    group.finish();
	}

  final ShakeShareGroup group;
}
