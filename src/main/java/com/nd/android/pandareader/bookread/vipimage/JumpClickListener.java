/*
 * Click handler for the jump buttons: it hides both jump bars, then forwards the press to a menu
 * item by a simulated click, so that item's own handler does the work.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.view.View;

import com.nd.android.wscc.R;

final class JumpClickListener implements View.OnClickListener
{
	final VipImage vipImage;
	
	JumpClickListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void onClick(View view)
	{
		vipImage.hideJumpBottom();
		vipImage.hideJumpTop();
		// The jumpi_end button maps to vip_menu_item_3; any other view id falls through to
		// vip_menu_item_2.
		if (view.getId() == R.id.jumpi_end) {
			view = vipImage.findViewById(R.id.vip_menu_item_3);
			view.performClick();
			return;
		}
		view = vipImage.findViewById(R.id.vip_menu_item_2);
		view.performClick();
	}
}
