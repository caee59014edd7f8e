/*
 * Screen that lists available plugins. onCreate starts a CenterDataLoader thread, which fills
 * plugInData and plugInList and posts codes to a CenterMessageHandler that builds either the list
 * or the error page. A retry from that error page runs the same loader again. The fields are
 * package-visible so these helper classes can read and write them.
 */
package com.nd.android.pandareader.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPlugInData;
import com.nd.netprotocol.NdPlugInData.PlugInData;

import java.util.ArrayList;

public class PlugInCenterActivity extends BaseActivity{
	
	
	NdPlugInData plugInData;
	ArrayList<PlugInData> plugInList;
	PluginListAdapter adapter;
	ErrorPage errorPage;
	/**
	 * Created during construction, so the handler is bound to the main thread's looper and its
	 * messages run on the UI thread.
	 */
	Handler handler = new CenterMessageHandler(this);
	ErrorRetryCallback retryCallback = new CenterRetryCallback(this);
	ListView listView;
	
	private View.OnClickListener backClickListener = new BackClickListener(this);

	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	
	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.plugin_center;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_plugin_center);
        ((TextView)findViewById(R.id.name_label)).setText(R.string.pandereader_label_plugin_center);
        findViewById(R.id.common_back).setOnClickListener(backClickListener);
        findViewById(R.id.common_back).setBackgroundResource(R.drawable.btn_topbar_back_selector);
		loadPlugInList();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs only once a load has built the list, refreshing each row's installed flag, since a
		// plugin may have been installed or removed on the detail screen before returning here.
		if (plugInList != null && !plugInList.isEmpty() && plugInList.size() > 0 && adapter != null) {
			
			for(int i = 0; i < plugInList.size(); i++) {
				boolean isInstalled = PlugInUtils.isInstalled(plugInList.get(i));
				plugInList.get(i).setUsed(isInstalled);
			}
			adapter.setPlugins(plugInList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSkinChanged(boolean isChanged) {
		super.onSkinChanged(isChanged);
	}

	@Override
	public void finish() {
		// Hides a showing wait indicator before finishing, as the back key handling below also
		// does.
		if (isWaiting()) {
			hideWaiting();
		}
		super.finish();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (isWaiting()) {
				hideWaiting();
			}
			break;
		}
		}
    	return super.onKeyDown(keyCode, event);
    }	
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    }
	
	/**
	 * Each call starts a new loader thread, including each retry.
	 */
	final void loadPlugInList() {
		new CenterDataLoader(this).start();
	}
}
