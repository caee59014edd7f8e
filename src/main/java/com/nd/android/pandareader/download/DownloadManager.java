/*
 * Lists every download stored in EzineDatabase in a ListView with a count label, and keeps
 * DownloadManagerService bound while the screen lives. onCreate loads the list, sets the adapter
 * and item-click listener, then binds through DownloadServiceConnector. onResume reloads only when
 * EzineDatabase's ready flag is set, then clears it. The static dialog helpers take the manager
 * explicitly and store their dialogs on it. onDestroy marks the screen destroyed and unbinds,
 * asking to stop the service only when no downloads are pending.
 */
package com.nd.android.pandareader.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public class DownloadManager extends BaseActivity {

	ListView listView = null;

	/**
	 * Replaced rather than changed in place on reload; the adapter is handed each new list.
	 */
	ArrayList<DownloadData> downloads = null;

	LayoutInflater inflater = null;

	int count = 0;

	//下载项菜单
	Dialog operationDialog = null;

	private ReaderSettings settings = null;

	CustomDialog deleteDialog = null;
	
	// 下载服务的绑定器
	IDownloadService serviceBinder = null;

	// 是否Activity已销毁
	boolean destroyed = false;
	
	// 下载监听接口
	DownloadClient updateListener = new DownloadViewUpdater(this);

	// 按钮点击监听器
	View.OnClickListener buttonClickListener = new DownloadStateClickListener(this);
	
	// 服务端回调接口实现
	private BaseDownloadServiceConnection serviceCallback;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 加载视图
		setContentView(R.layout.download_manager);

		// 布局渲染器
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		settings = ReaderSettings.getInstance();

		listView = (ListView) findViewById(R.id.list);
		
		listView.setDivider(getResources().getDrawable(R.drawable.dotted_line_repeat));
		
		// 列表的背景图
		listView.setCacheColorHint(0);

		downloads = EzineDatabase.getAllDownloads(this);

		DownloadListAdapter adapter = new DownloadListAdapter(this);

		adapter.setItems(downloads);

		// 列表构造器
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);

		// 列表项点击事件
		listView.setOnItemClickListener(new ListItemClickListener(this));

		// 更新下载项数量
		updateDownloadCount();
		
		// 绑定下载服务
        serviceCallback = new DownloadServiceConnector(this);

        ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, serviceCallback);
	}
	
	@Override
	public void onResume() {

		super.onResume();
		// The flag is cleared after reloading, so later resumes keep the current list until
		// something sets it again.
		if(EzineDatabase.getReady())
		{
		    DownloadListAdapter adapt = (DownloadListAdapter) listView.getAdapter();
		    downloads = EzineDatabase.getAllDownloads(this);
		    adapt.setItems(downloads);
			((DownloadListAdapter) listView.getAdapter()).notifyDataSetChanged();
			updateDownloadCount();
			EzineDatabase.setReady(false);		
		}
	}

	@Override
	public void onSkinChanged(boolean bFirstTime) {

		// 更新列表背景色
		View rootView = this.findViewById(R.id.download_manager_id);

		// The root view takes the skin's list_background color before the base handler runs.
		rootView.setBackgroundColor(SkinDrawables.getColor("list_background"));
		super.onSkinChanged(bFirstTime);
	}

	@Override
	protected void onDestroy() {
		// Set first, ahead of the unbind, so anything reading the flag during teardown sees true.
		destroyed = true;

		ServiceController serviceController = ServiceController.getInstance();
		Context ctx = getApplicationContext();
		Class<DownloadManagerService> cls = DownloadManagerService.class;
		BaseDownloadServiceConnection conn = serviceCallback;
		
		// bKill is true only when EzineDatabase reports no pending downloads. It is passed to
		// unbindService with the same context, class and connection used when binding.
		boolean bKill = !EzineDatabase.hasPendingDownloads();
		
		serviceController.unbindService(ctx, cls, conn, bKill);
		
		super.onDestroy();
	}

	/**
	 * 显示下载项操作菜单
	 */
	static void showOperationDialog(DownloadManager manager) {
		// A new operation dialog is built on every call, with no item preselected (-1), and stored
		// on the manager.
		manager.operationDialog = new DialogBuilder(manager).setTitle(R.string.fileoperationtitle)
				.setSingleChoiceItems(R.array.magazineoperation, -1, new OperationDialogClickListener(manager)).create();
		manager.operationDialog.show();
	}

	/**
	 * 显示删除确认框
	 */
	static void showDeleteDialog(DownloadManager manager) {
		// The delete confirmation is built on first use and reused for later calls.
		if (manager.deleteDialog == null) {
			manager.deleteDialog = new DialogBuilder(manager)
					.setMessage(manager.getString(R.string.common_dialog_delMsg))
					.setPositiveButton(manager.getString(R.string.common_btn_confirm), new RemoveTaskListener(manager))
					.setNegativeButton(manager.getString(R.string.cancel), new DialogDismissListener(manager)).create();
		}
		manager.deleteDialog.show();
	}

	/**
	 * 更新下载项数量
	 */
	final void updateDownloadCount() {
		TextView tv = (TextView) findViewById(R.id.download_num);
		// A null list counts as 0; with three downloads, the label is formatted with 3.
		int count = this.downloads == null ? 0 : this.downloads.size();
		String countText = this.getString(R.string.label_download_number, count);
		tv.setText(countText);
	}
}
