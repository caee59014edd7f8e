/*
 * Supplies ViewConfig five rows, then sets view classes for LinearLayoutBottom, the one row given
 * the literal mask 4104.
 */
package com.nd.android.pandareader.skin;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.wscc.R;

public class ListenControlPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ListenControlPanel() {
		super(false,new Object[][]{
				{R.id.LinearLayoutListener,0,SkinManager.MASK_BUTTON},
				{R.id.listen_progress_seekBar,0, SkinManager.MASK_PROGRESS},
				{R.id.listen_volume_seekBar,0,SkinManager.MASK_PROGRESS},
				{R.id.LinearLayoutBottom,0,4104},
				{R.id.TextViewPercent,0,SkinManager.MASK_TEXT},
				
		});
		// This call has to follow super, which Java requires first; it passes LinearLayout,
		// LinearLayout and ImageView for that row.
		setViewClasses(R.id.LinearLayoutBottom, LinearLayout.class,LinearLayout.class,ImageView.class);
	}
}
