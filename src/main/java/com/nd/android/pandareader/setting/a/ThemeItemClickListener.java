/*
 * When a grid cell showing a theme other than the current skin is tapped, saves its code as the
 * skin, refreshes the skin manager, and applies the new skin to the parent activity.
 */
package com.nd.android.pandareader.setting.a;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
	final ThemeSettingFragment fragment;

	ThemeItemClickListener(ThemeSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object tag = view.getTag();
		// Cells whose tag is not a ThemeViewHolder are ignored; the holder carries the theme item
		// bound to the tapped cell.
		if (tag != null && tag instanceof ThemeViewHolder) {
			ThemeItem item = ((ThemeViewHolder) tag).item;
			if (!SkinDrawables.isCurrentSkin(item.code)) {
				// The fragment's onBackPressed resets the grid adapter with the theme list.
				fragment.onBackPressed();
				ReaderSettings.getInstance().setSkinCode(item.code);
				SkinManager.getInstance().refresh();

				if (fragment.activity != null) {
					Activity parentAct = fragment.activity.getParent();
					if (parentAct != null) {
						// A Setting parent handles the change itself through onSkinChanged(false);
						// any other parent has the skin applied directly.
						if (parentAct instanceof Setting) {
							((Setting) parentAct).onSkinChanged(false);
						} else {
							SkinManager.getInstance().applySkin(parentAct);
						}
					}
				}
			}
		}
	}
}
