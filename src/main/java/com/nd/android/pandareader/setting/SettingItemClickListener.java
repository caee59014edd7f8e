/*
 * Dispatches clicks on the rows of the SettingOther screen. Two rows open the typeset and read UI
 * activities, five show SettingOther's managed dialogs by numeric id, and one opens
 * ShareSetActivity. The clear-cache row calls ClearCacheActivity.clearCache with the absolutePath
 * and real_path extras from SettingOther's own intent. It then either shows a toast or forwards
 * those same extras to ClearCacheActivity.
 */
package com.nd.android.pandareader.setting;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.ShareSetActivity;
import com.nd.android.wscc.R;

final class SettingItemClickListener implements View.OnClickListener{
	
	final SettingOther settings;
	
	SettingItemClickListener(SettingOther otherSettings){
		this.settings=otherSettings;
	}
	
	@Override
	public final void onClick(View v) {		
		switch (v.getId()) {
	        case R.id.typeset_setting_layout:
	        	// intent is declared in this case and assigned again in the next one; all switch
	        	// cases share one scope.
	        	Intent intent = new Intent(settings, SettingTypeSet.class);
	            settings.startActivity(intent);
	            break;
	        case R.id.read_setting_layout:
	        	intent = new Intent(settings, SettingReadUIActivity.class);
	            settings.startActivity(intent);
	            break;
	        case R.id.panel_page_setting:
	        	settings.showDialog(9);
	            break;
	        case R.id.shelf_sort_setting_layout:
	        	settings.showDialog(8);
	        	break;
	        case R.id.panel_screen_orientation:
	        	settings.showDialog(5);
	        	break;        	
	        case R.id.panel_eye_strain:
	        	settings.showDialog(6);                
	            break;
	        case R.id.panel_keep_screen_on:
	        	settings.showDialog(10);
	        	break;
	        case R.id.layout_clear_cache:
	        	// The row cannot be clicked again while clearCache runs on this thread; it is
	        	// re-enabled after either outcome below.
	        	v.setClickable(false);
	        	ClearCacheActivity.clearCache(settings.getIntent().getStringExtra("absolutePath"),settings.getIntent().getStringExtra("real_path"));
				// cacheSize is read right after clearCache: 0 shows the empty-cache toast, any
				// other size opens ClearCacheActivity with the two path extras copied unchanged.
				if (ClearCacheActivity.cacheSize == 0L)
				{
					ToastHelper.showShort(R.string.tv_cache_empty);
				}
				else 
				{
					Intent setIntent = new Intent(settings, ClearCacheActivity.class);
					setIntent.putExtra("absolutePath", settings.getIntent().getStringExtra("absolutePath"));
					setIntent.putExtra("real_path", settings.getIntent().getStringExtra("real_path"));
					settings.startActivity(setIntent);
				}
				v.setClickable(true);
	        	break;
	        case R.id.share_setting_layout:
	            {
	                Intent intentShare = new Intent(settings, ShareSetActivity.class);
	                settings.startActivity(intentShare);
	            }
	            break;
	            
			}
	}

}
