/*
 * Supplies ViewConfig two rows, tool with the literal mask 4162 and jumpSeekBar with
 * MASK_PROGRESS, then gives tool LinearLayout, LinearLayout and TextView as view classes, as
 * MainMenuPanel does for main_menu.
 */
package com.nd.android.pandareader.skin;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.wscc.R;

public class ToolJumpBarPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ToolJumpBarPanel(){
		super(false, new Object[][]{
				{R.id.tool,0,4162},
				{R.id.jumpSeekBar,0,SkinManager.MASK_PROGRESS}
		});
		
		setViewClasses(R.id.tool, LinearLayout.class,LinearLayout.class,TextView.class);
		
		
	}
}
