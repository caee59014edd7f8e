/*
 * Drives the batch-download button and the menu it opens. initButton finds the button by
 * R.id.right_view2 and wires it to MenuButtonClickListener, which calls showMenu. With no batch
 * task alive, showMenu loads the zone config through ConfigPullListener; otherwise it shows a
 * dialog offering to delete the running download. The button's text and background follow
 * BatchPurchaseHelper's task state and total. Sale items in the batch dialog lead to startDownload
 * and the ChapterDownloadListener callback, and the post methods send messages 1200, 1300 and 1400
 * to ChapterProgressHandler.
 */
package com.nd.android.pandareader.zone.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.PageRange;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSaleData;

/**
 * 下载在书目录中菜单项控制
 */
public final class DownloadMenuController {

	/**
	 * Package-private so listener classes such as MenuButtonClickListener can read it; it also
	 * supplies findViewById and the dialogs' context.
	 */
	Activity activity;// 上层传入Activity

	/**
	 * Passed to the batch-buy dialog and returned by getBookId.
	 */
	String bookId;// 书ID

	/**
	 * Passed to the batch-buy dialog and returned by getChapterIndex.
	 */
	int chapterIndex;// 章节ID

	private String title;// 章节标题

	/**
	 * 每个书目章节/类别列表
	 */
	private ChapterCatalog chapterList;

	/**
	 * 批量下载菜单弹出控件
	 */
	CustomDialog menuDialog;

	/**
	 * 数据请求源
	 */
	RequestHandler dataSource;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            书目录界面
	 * @param bookId
	 *            书ID
	 * @param chapterIndex
	 *            章节ID
	 * @param title
	 *            章节标题
	 * @param chapterList
	 *            每个书目章节/类别列表
	 * @param dataSource
	 *            数据请求接口
	 */
	public DownloadMenuController(Activity activity,
			String bookId,
			int chapterIndex,
			String title,
			ChapterCatalog chapterList,
			RequestHandler dataSource) {
		// The listener and handler fields are created with this controller before this body runs,
		// so they must read these fields only when events arrive, not while being built.
		this.activity = activity;
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.title = title;
		this.chapterList = chapterList;
		this.dataSource = dataSource;
	}

	/**
	 * 菜单项监听事件
	 */
	private View.OnClickListener menuClickListener = new MenuButtonClickListener(this);

	/**
	 * 销售条目点击事件（开始下载）
	 */
	View.OnClickListener viewClickListener = new MenuViewClickListener(this);

	/**
	 * 批量下载事件
	 */
	View.OnClickListener downloadClickListener = new DownloadMenuClickListener(this);

	/**
	 * 下载按钮
	 */
	TextView downloadButton;

	/**
	 * 章节下载接口回调
	 */
	ChapterDownloadListener actionCallback;

	/**
	 * 下载结束回调
	 */
	DownloadEndListener selectionCallback;

	/**
	 * 操作回调
	 */
	ActionListener shelfCallback;

	/**
	 * 异步处理事件信息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new ChapterProgressHandler(this);

	/**
	 * 下载按钮创建
	 */
	public void initButton() {
		// 获取下载任务状态信息
		boolean bIsStart = BatchPurchaseHelper.isTaskAlive();
		// 下载按钮赋值
		downloadButton = (TextView) activity.findViewById(R.id.right_view2);
		// 获取当前下载进度
		int nCount = BatchPurchaseHelper.getTotal();
		// 如果没有任务下载，不显示数字
		downloadButton.setText(bIsStart ? formatProgressText(nCount) : "");
		// 获取动画显示图片资源
		downloadButton.setBackgroundResource(bIsStart ? progressIconRes(nCount)
				: R.drawable.shelf_menu_selector);
		// 皮肤设置
		SkinManager.getInstance().applySkin(downloadButton, false);
		// 下载按钮事件监听
		downloadButton.setOnClickListener(menuClickListener);
		// 先隐藏下载按钮
		downloadButton.setVisibility(View.GONE);
		// 下载按钮刷新
		refreshButton();
	}

	/**
	 * 资源销毁
	 */
	public void release() {
		// 关闭下载弹出对话框
		dismissMenu();
	}

	/**
	 * 刷新下载按钮状态
	 */
	public void refreshButton() {
		// Does nothing until initButton has assigned downloadButton. It reapplies the same text,
		// background and skin as initButton and sets the button VISIBLE, which undoes the GONE
		// that initButton sets just before calling it.
		if (downloadButton != null) {
			// 按钮可视
			downloadButton.setVisibility(View.VISIBLE);
			// 获取下载任务状态信息
			boolean bIsStart = BatchPurchaseHelper.isTaskAlive();
			// 获取当前下载进度
			int nCount = BatchPurchaseHelper.getTotal();
			// 如果没有任务下载，不显示数字
			downloadButton.setText(bIsStart ? formatProgressText(nCount) : "");
			// 获取动画显示图片资源
			downloadButton.setBackgroundResource(bIsStart ? progressIconRes(nCount)
					: R.drawable.shelf_menu_selector);
			// 皮肤设置
			SkinManager.getInstance().applySkin(downloadButton, false);
		}
	}

	/**
	 * 隐藏下载按钮
	 * 
	 * @param visible
	 *            为true时隐藏但保留位置，为false时完全移除
	 */
	public void setButtonVisible(boolean visible) {
		// Neither value shows the button; only refreshButton makes it VISIBLE again.
		if (downloadButton != null) {
			// 设置可用性
			downloadButton.setVisibility(visible ? View.INVISIBLE : View.GONE);
		}
	}

	/**
	 * 设置章节下载回调
	 * 
	 * @param callback
	 *            事件回调
	 */
	public void setActionCallback(ChapterDownloadListener callback) {
		// 设置回调
		this.actionCallback = callback;
	}

	/**
	 * 设置下载结束回调
	 * 
	 * @param callback
	 *            回调接口
	 */
	public void setSelectionCallback(DownloadEndListener callback) {
		this.selectionCallback = callback;
	}

	/**
	 * 设置操作回调
	 * 
	 * @param callback
	 *            回调接口
	 */
	public void setShelfCallback(ActionListener callback) {
		this.shelfCallback = callback;
	}

	/**
	 * 菜单对话框显示
	 */
	public void showMenu() {
		// A null dataSource makes the whole menu a no-op, even while a task is running.
		if (dataSource == null) {
			return;
		}
		// 判断下载任务状态
		if (!BatchPurchaseHelper.isTaskAlive()) {
			// 如果不为空，关闭对话框
			dismissMenu();
			// 加载控制配置信息
			ZoneStyleManager.loadConfigIfMissing(dataSource, new ConfigPullListener(this));
		} else {
			// 如果不为空，关闭对话框
			dismissMenu();
			// 新建弹出对话框
			menuDialog = new DialogBuilder(activity)// 下载中删除菜单
					.setTitle(R.string.button_menu)
					.setItems(R.array.guest_delete_download, new ConfirmDialogClickListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogClickListener(this)).create();
			// 显示对话框
			menuDialog.show();
		}
	}

	/**
	 * 目录界面时关闭界面
	 */
	void finishIfChapterActivity() {
		// Only a TROChapterActivity host is finished; any other host stays open.
		if (activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
	}

	/**
	 * 弹出下载对话框
	 */
	void showDownloadDialog(boolean z) {
		// Replaces menuDialog with the batch-buy dialog so that a later dismissMenu closes it. z
		// is passed through unchanged, and the free-reading flag comes from isChapterAvailable.
		menuDialog = PurchaseDialogs.createBatchBuyDialog(activity, viewClickListener, downloadClickListener,
				dataSource, bookId, chapterIndex, z, isChapterAvailable());
	}

	/**
	 * 下载按钮菜单弹出框消失
	 */
	final void dismissMenu() {
		// 如果菜单弹出窗口不为空，同时还是显示状态
		if (menuDialog != null && menuDialog.isShowing()) {
			// 关闭对话框
			menuDialog.dismiss();
		}
	}

	/**
	 * 章节它下载开始
	 */
	public void postStartMessage() {
		if (handler != null) {
			// Message 1200 carries no payload; ChapterProgressHandler decides what it triggers.
			handler.sendEmptyMessage(1200);
		}
	}

	/**
	 * 它下载的可见性
	 */
	public void postVisibilityMessage(boolean bIsChapter) {
		if (handler != null) {
			// Message 1300 wraps the flag in a ChapterLoadEvent bound to this controller, because
			// the message's obj field holds a single object.
			handler.sendMessage(handler.obtainMessage(1300,
					new ChapterLoadEvent(this, bIsChapter)));
		}
	}

	/**
	 * 章节下载进度
	 */
	public void postProgressMessage(int progress) {
		if (handler != null) {
			// Message 1400 carries the progress in arg1; arg2 is set to 0.
			handler.sendMessage(handler
					.obtainMessage(1400, progress, 0));
		}
	}

	/**
	 * 下载按钮进度文字格式化
	 * 
	 * @param progress
	 *            进度值
	 */
	static String formatProgressText(int progress) {
		// 限制在0到100之间
		int number = progress < 0 ? 0 : progress;
		// Clamp example: -5 becomes 0, 130 becomes 100 and 42 stays 42 before it is formatted into
		// batch_download_progress.
		number = number > 100 ? 100 : number;
		String value = ApplicationInit.appContext.getString(R.string.batch_download_progress,
				number);
		return value;
	}

	/**
	 * 进度图标获取
	 * 
	 * @param progress
	 *            进度
	 * @return 图标id
	 */
	static int progressIconRes(int progress) {
		int resId = R.drawable.download_waitting_0;
		// Maps progress onto nine frames in steps of 12.5, truncating toward zero: 30 gives 2
		// (2.4), 100 gives 8, and -12 gives 0. Unlike formatProgressText, this does not clamp, so
		// values of -13 or less or 113 or more match no case and keep download_waitting_0.
		int index = (int) (progress / 12.5);
		switch (index) {
			// 获取下载动画界面
			case 0:
				resId = R.drawable.download_big_waitting_0;
				break;
			case 1:
				resId = R.drawable.download_big_waitting_1;
				break;
			case 2:
				resId = R.drawable.download_big_waitting_2;
				break;
			case 3:
				resId = R.drawable.download_big_waitting_3;
				break;
			case 4:
				resId = R.drawable.download_big_waitting_4;
				break;
			case 5:
				resId = R.drawable.download_big_waitting_5;
				break;
			case 6:
				resId = R.drawable.download_big_waitting_6;
				break;
			case 7:
				resId = R.drawable.download_big_waitting_7;
				break;
			case 8:
				resId = R.drawable.download_big_waitting_8;
				break;
		}
		return resId;
	}

	/**
	 * 点击销售条目后开始下载
	 * 
	 * @param view
	 *            点击view
	 * @param range
	 *            范围
	 */
	public void startDownload(View view, PageRange range) {
		// The clicked view must carry an NdSaleData.SaleInfo tag with a non-empty href; any other
		// tag or an empty href makes the click do nothing, not even close the menu.
		Object tag = view.getTag();
		if (tag != null && tag instanceof NdSaleData.SaleInfo) {
			NdSaleData.SaleInfo info = (NdSaleData.SaleInfo) tag;
			if (info != null && !TextUtils.isEmpty(info.href)) {
				// The menu closes before the network check, so it closes even when the download is
				// then refused.
				dismissMenu();

				// 下载逻辑中，none网络无法下载（无论是否之前下载过）
				if (NetworkClients.isNetworkAvailable()) {// 网络是否连接
					if (actionCallback != null) {
						// Hands the sale href and the range to the callback with code 3. The range
						// is null when the click comes through MenuViewClickListener. With no
						// callback set, nothing is downloaded and no message is shown.
						actionCallback.onProgress(3,
								info.href, range);
					}
				} else {
					ToastHelper.showShort(R.string.common_message_netConnectFail);
				}
			}
		}
	}

	/**
	 * 获取书ID
	 */
	public String getBookId() {
		return bookId;
	}

	/**
	 * 获得章节ID
	 */
	public int getChapterIndex() {
		return chapterIndex;
	}

	/**
	 * 返回当前章节是否为免费阅读
	 */
	public boolean isChapterAvailable() {

		// With no catalog, the chapter counts as available (true).
		return chapterList != null ? chapterList.isFreeBook() : true;
	}
}
