/*
 * Routes clicks from the clear-cache screen. Confirm hides the notice layout, shows the progress
 * layout, moves focus to the cancel button and starts ClearCacheTask on a new thread.
 * btn_clear_cancle finishes the activity, and btn_pg_cancel only sets the static
 * FileUtils.deleteBlocked flag.
 */
package com.nd.android.pandareader.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.wscc.R;

final class ClearCacheClickListener implements View.OnClickListener{
	
	final ClearCacheActivity activity;

	ClearCacheClickListener(ClearCacheActivity clearCache){
		this.activity=clearCache;
	}
	
	@Override
	public final void onClick(View v) {
		 switch(v.getId()) {
		case R.id.btn_clear_ok:
			int layoutNotice=R.id.layout_clear_notice, layoutPg=R.id.layout_clear_pg;
			((LinearLayout)activity.findViewById(layoutNotice)).setVisibility(View.INVISIBLE);
			((LinearLayout)activity.findViewById(layoutPg)).setVisibility(View.VISIBLE);
			
			// cancelButton may be null; focus moves only when it exists, and both calls are made
			// so it gains focus in key mode and in touch mode.
			if(activity.cancelButton!=null) {
				activity.cancelButton.requestFocus();
				activity.cancelButton.requestFocusFromTouch();
			}
			
			Thread clearCacheTask=new Thread(new ClearCacheTask(this));
			clearCacheTask.start();
			break;
		case R.id.btn_clear_cancle:
			activity.finish();
			break;
		case R.id.btn_pg_cancel:
			FileUtils.deleteBlocked=true;
			break;
		}
	}
}
