/*
 * Screen for picking files to share: onCreate reads a size limit from the intent, binds a
 * FileSelectionBrowser to the file list starting at the storage directory, and wires the back,
 * confirm, drawer and clear-selection controls to listener objects that each receive this
 * activity. onPause finishes any wait the browser still has open.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public class SelectFileActivity extends BaseActivity {

	String currentPath = null;
	FileSelectionBrowser fileBrowser = null;
	private long maxSize = Long.MAX_VALUE;
	/**
	 * 100 MiB cap; 1024 * 1024 * 100 = 104857600 bytes, within int range before widening.
	 */
	private static long defaultMaxSize = 1024 * 1024 * 100;//No more than 100m

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.shakeshare_select_file);

		// Without the extra the limit is Long.MAX_VALUE, so the 100 MiB cap below applies.
		maxSize = getIntent().getLongExtra("ShakeShare_MaxSize", Long.MAX_VALUE);
		
		fileBrowser = new FileSelectionBrowser(this);
		// The smaller of the requested limit and the cap is passed on; e.g. 50 MiB requested stays
		// 50 MiB, 200 MiB becomes 100 MiB.
		fileBrowser.setTimestamp(Math.min(maxSize, defaultMaxSize));
		currentPath = StorageUtils.getStorageDir();
		File dir = new File(currentPath);


		ListView theListView = (ListView) findViewById(R.id.filelist);

		fileBrowser.bindListView(theListView, dir);

		FileSelectionListener listener = new FileSelectionListener(this);
		fileBrowser.setListener(listener);

		((TextView)findViewById(R.id.tv_selected_count)).setText(getResources().getString(R.string.shakeshare_selected_count, 0));
		TextView left_text = (TextView) this.findViewById(R.id.common_back);
		left_text.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		// Cleared so only the back button's background image shows.
		left_text.setText("");
		left_text.setOnClickListener(new UpClickListener(this));

		TextView right_text = (TextView) this.findViewById(R.id.right_view);
		right_text.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
		right_text.setText(R.string.pad_text_complete);
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(new ConfirmSelectionClickListener(this));

		SlidingDrawer sDrawer=(SlidingDrawer)findViewById(R.id.slidingDrawer);
		sDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		sDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		sDrawer.findViewById(R.id.btn_cancel_select).setOnClickListener(new ClearSelectionClickListener(this));
		sDrawer.findViewById(R.id.content).setOnTouchListener(new ConsumeTouchListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSkinChanged(boolean inside) {
		super.onSkinChanged(inside);
	}

	@Override
	protected void onPause() {

		// Ends a pending wait before the activity leaves the foreground.
		if(fileBrowser.isWaiting())
		{
			fileBrowser.finishWaiting();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
