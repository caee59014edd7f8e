/*
 * Gives ViewConfig one row, main_menu with the literal mask 4162, then sets LinearLayout,
 * LinearLayout and TextView as its view classes.
 */
package com.nd.android.pandareader.skin;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.wscc.R;

public class MainMenuPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected MainMenuPanel(){
		super(true, new Object[][] {
				{R.id.main_menu,0,4162},
				
		});
		setViewClasses(R.id.main_menu,LinearLayout.class,LinearLayout.class,TextView.class);
	}
	
	
}
