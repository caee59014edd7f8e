/*
 * Confirmation dialog for a bookshelf sync, sized to 85% of the screen width. A bit mask,
 * showFlags, chooses between the message panel and the list of files to sync. onCreate builds the
 * message from the last login session and the size of the passed upload data. It then takes the
 * mask from the intent, computes one, or calls refresh, which reads SynchroManager's sync state
 * and may start the upload through startUpload. onResume applies the mask with updateView, and
 * isSizeExceeded can swap in a storage warning before an upload starts.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.sync.SyncResult;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionLookup;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

public class SynchroDialogActivity extends BaseActivity {
	private Button confirmButton; // 确认按钮
	private Button cancelButton; // 取消按钮
	private View dialogPanel; // 对话框面板
	Button listToggleButton; // 文件列表显示/隐藏状态切换按钮
	private LinearLayout fileListLayout; // 文件列表容器
	private View fileListPanel; // 文件列表面板
	private TextView messageView; // 对话框消息显示控件
	private Button fileOnButton; // 文件列表面板的“开”按钮
	private Button fileOffButton; // 文件列表面板的“关”按钮
	/**
	 * Read by updateView: both bits of 12582912 (4194304 and 8388608) select the message panel,
	 * 65536 selects the file list, and a mask with neither closes the dialog.
	 */
	int showFlags = 0; // 当前显示标志值
	private String message; // 对话框消息文本
	private View leftSpacer; // 对话框面板的左侧占位控件
	private View rightSpacer; // 对话框面板的右侧占位控件
	private LoginRequest session;
	private SyncResult uploadData;
	/**
	 * downloadSize plus totalSize of a successful upload result, and 0 otherwise; only a nonzero
	 * value adds the size sentence to the message.
	 */
	private long dataSize;

	private View.OnClickListener confirmListener = new DialogButtonListener(this); // 对话框按钮单击处理

	private View.OnClickListener fileSwitchListener = new FileSwitchListener(this); // 文件列表开/关按钮单击处理

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.synchro_dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_syn_dialog);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A 720-pixel-wide display gives a 612-pixel dialog.
		params.width = (int) (display.getWidth() * 0.85F);
		getWindow().setAttributes(params);
		// A nonzero show_view extra replaces the state-based choice below; here only bit 16 is
		// checked, and it swaps in the cancel hint.
		showFlags = getIntent().getIntExtra("show_view", 0);
		uploadData = (SyncResult) getIntent().getSerializableExtra("tag_upload_data");
		session = SessionLookup.getLastLoginSession(ApplicationInit.appContext);
		dataSize = (uploadData == null || !uploadData.success) ? 0 : uploadData.downloadSize + uploadData.totalSize;
		// The account sentence needs a saved session, and the size sentence needs a nonzero
		// dataSize.
		message = (session == null ? "" : getString(R.string.syn_hite_user,
				session.getAccount()))
				+ getString(R.string.syn_hite_synchro)
				+ (dataSize == 0 ? "" : getString(R.string.syn_hite_synchro_data,
						SynchroManager.formatFileSize((float) dataSize)));
		findViewById(R.id.panel_sync_dialog).setOnClickListener(
				fileSwitchListener);
		dialogPanel = findViewById(R.id.panel_dialog);
		fileListPanel = findViewById(R.id.panel_file_list);
		messageView = (TextView) findViewById(R.id.syn_dialog_message);
		leftSpacer = findViewById(R.id.leftSpacer);
		rightSpacer = findViewById(R.id.rightSpacer);
		confirmButton = (Button) findViewById(R.id.syn_dialog_confirm);
		confirmButton.setOnClickListener(confirmListener);
		cancelButton = (Button) findViewById(R.id.syn_dialog_canel);
		cancelButton.setOnClickListener(confirmListener);
		fileListLayout = (LinearLayout) findViewById(R.id.layout_file_list);
		listToggleButton = (Button) findViewById(R.id.chk_syn_list);
		listToggleButton.setOnClickListener(confirmListener);
		fileOnButton = (Button) findViewById(R.id.syn_file_on);
		fileOnButton.setOnClickListener(fileSwitchListener);
		fileOffButton = (Button) findViewById(R.id.syn_file_off);
		fileOffButton.setOnClickListener(fileSwitchListener);
		// Without an extra, stages 2 and 3 go through refresh. A nonzero size with book sync on
		// shows the message panel (12582914) when the status is 1 or auto sync is on, and closes
		// otherwise.
		int mode = SynchroManager.getSyncStage();
		if (showFlags != 0) {
			if (hasFlag(showFlags, 16)) {
				message = getString(R.string.syn_hite_cancel);
			}
		} else {
			if (mode == 3 || mode == 2) {
				refresh();
			} else if (SynchroManager.loadSettings().isSyncBook() && dataSize != 0) {
				if (SynchroManager.getSyncStatus() == 1
						|| SynchroManager.loadSettings().isSyncBook() && SynchroManager.isAutoSyncOn() && dataSize > 0) {
					showFlags = 12582914;
				} else {
					finish();
				}
			} else {
				refresh();
			}
		}
		ActivityStack.getInstance();
		ActivityStack.add(this);
		overridePendingTransition(R.anim.fade_in_syn_dialog,
				R.anim.hold);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause clears showFlags, so resuming after a pause passes 0 here and updateView closes
		// the dialog.
		updateView(showFlags);
		SynchroManager.updateBookShelf();
	}

	@Override
	public void onSkinChanged(boolean changed) {
		if (changed) {
			ActivityStack.getInstance();
			BaseActivity shelf = ActivityStack
					.find(new BookshelfTypeFilter(
							this));
			if (shelf != null) {
				shelf.onSkinChanged(changed);
			}
		}
		super.onSkinChanged(changed);
	}

	@Override
	protected void onPause() {
		super.onPause();
		showFlags = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back suspends an active sync and returns -3; otherwise it returns -2 only if
			// cancelSync succeeds. The dialog closes either way, and the key is consumed.
			if (SynchroManager.isSyncActive()) {
				SynchroManager.suspendSync();
				setResult(-3);
			} else if (SynchroManager.cancelSync()) {
				setResult(-2);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void finish() {
		finishBySuper();
		overridePendingTransition(R.anim.hold,
				R.anim.fade_out_syn_dialog);
	}

	/**
	 * 按标志值切换对话框外观
	 * 
	 * @param mask
	 *            显示标志值
	 */
	private void updateView(int mask) {
		    showFlags = mask ;
			// hasFlag needs every bit of 12582912, so a mask with only one of its two bits falls
			// through to the file-list test.
			if (hasFlag(mask,
					12582912)) {
				if (dialogPanel != null) {
					dialogPanel.setVisibility(View.VISIBLE);
					if (messageView != null) {
						messageView.setText(message);
					}
					// A mask with 8388608 shows the cancel button, narrows the confirm margin,
					// hides the spacers and moves focus to confirm.
					if (hasFlag(mask,
							8388608)) {
						if (leftSpacer != null) {
							leftSpacer.setVisibility(View.GONE);
						}
						if (rightSpacer != null) {
							rightSpacer.setVisibility(View.GONE);
						}
						if (cancelButton != null) {
							cancelButton.setVisibility(View.VISIBLE);
						}
						if (confirmButton != null) {
							((LinearLayout.LayoutParams) confirmButton.getLayoutParams()).leftMargin = (int) getResources()
									.getDimension(R.dimen.sync_btn_inside);
							confirmButton.requestFocus();
							confirmButton.requestFocusFromTouch();
						}
					} else {
						if (leftSpacer != null) {
							leftSpacer.setVisibility(View.INVISIBLE);
						}
						if (rightSpacer != null) {
							rightSpacer.setVisibility(View.INVISIBLE);
						}
						if (cancelButton != null) {
							cancelButton.setVisibility(View.GONE);
						}
						if (confirmButton != null) {
							((LinearLayout.LayoutParams) confirmButton.getLayoutParams()).leftMargin = (int) getResources()
									.getDimension(R.dimen.sync_btn_outside);
						}
					}
				}
				// Showing the message panel hides the file list and discards its rows.
				if (fileListPanel != null) {
					fileListPanel.setVisibility(View.GONE);
					if (fileListLayout != null) {
						fileListLayout.removeAllViews();
					}
				}
			} else if (hasFlag(mask,
					65536)) {
				if (dialogPanel != null) {
					dialogPanel.setVisibility(View.INVISIBLE);
				}
				if (fileListPanel != null) {
					fileListPanel.setVisibility(View.VISIBLE);
					if (fileOnButton != null) {
						fileOnButton.requestFocus();
						fileOnButton.requestFocusFromTouch();
					}
				}
			} else {
				// A mask matching neither pattern, including 0, closes the dialog.
				finish();
			}
	}

	/**
	 * 判断是否有相应的标志位
	 * 
	 * @param mask
	 *            当前标志值
	 * @param flag
	 *            检验的标志位
	 * @return 如果当前标志值有相应的标志位，返回true，否则返回false
	 */
	static boolean hasFlag(int mask, int flag) {
		// hasFlag(12582913, 8388608) is true, but hasFlag(8388608, 12582912) is false; a flag of 0
		// always matches.
		return (mask & flag) == flag;
	}

	/**
	 * 进入画面刷新
	 */
	final void refresh() {
      // When idle, this checks the network and either shows the file list or starts the upload. At
      // stage 3 it ensures the upload has started, finishes the sync and closes. In any other
      // state it suspends a stage-2 sync and shows the cancel prompt.
      if (SynchroManager.isSyncIdle()) { // 如果当前同步处于空闲状态
			if (!NetworkClients.isNetworkAvailable()) { // 如果无网络
				ToastHelper.showShort(R.string.common_message_netConnectFail);
				finish();
			} else { // 网络已连接
        // When the sync is neither busy nor in condition 1, the dialog is left in its current
        // view.
        if (SynchroManager.isSyncBusy() || SynchroManager.getSyncCondition() == 1) {
					boolean listShown = false;
					if (SynchroManager.shouldShowHint()) {
						SynchroSettings settings = SynchroManager.loadSettings();
						if (settings.isSyncBook()) {
							// listShown is set once files exist, even if the list container is
							// missing, and that alone keeps the upload from starting below.
							if (SynchroManager.hasSyncFiles()) {
								if (fileListLayout != null) {
									fileListLayout.removeAllViews();
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									for (String name : SynchroManager.getSyncFileNames()) {
										TextView text = new TextView(this);
										fileListLayout.addView(text, params);
										// 3 dp in pixels for the current density, for example 6 px
										// at density 2.0, used as top and bottom padding of each
										// row.
										int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
										text.setPadding(0, padding, 0, padding);
										text.setGravity(Gravity.CENTER_VERTICAL);
										text.setSingleLine();
										text.setEllipsize(TextUtils.TruncateAt.END);
										text.setTextColor(Color.BLACK);
										text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
										text.setText(getString(R.string.syn_file, name));
									}
									fileListLayout.requestLayout();
									TextView text = (TextView) findViewById(R.id.syn_hite_file_size);
									String size = SynchroManager.formatFileSize((float) SynchroManager.getFileScanner().getMaxFileSize());
									text.setText(getString(R.string.syn_hite_file_size, size));
									if (listToggleButton != null) {
										listToggleButton.setSelected(SynchroManager.canShowHint());
									}
									// 65544 contains 65536 but not the message bits, so the file
									// list is shown.
									updateView(65544);
								}
								listShown = true;
							}
						}
					}
					// With no list to confirm, the upload starts at once unless isSizeExceeded has
					// already switched to the storage warning.
					if (!listShown && !isSizeExceeded()) {
						startUpload();
						finish();
					}
				}
			}
		} else if (SynchroManager.getSyncStage() == 3) {
			// Stage 3 always ends with finishSync and closing; the upload is started first only
			// when isSyncRunning is false.
			if (!SynchroManager.isSyncRunning()) {
				startUpload();
			}
			SynchroManager.finishSync(true);
			finish();
		} else {
			// 12582913 carries 8388608, so the cancel prompt shows both buttons.
			if (SynchroManager.getSyncStage() == 2) {
				SynchroManager.suspendSync();
			}
			message = getString(R.string.syn_hite_cancel);
			updateView(12582913);
		}
	}

	/**
	 * 开始上传
	 */
	final void startUpload() {
		// Stage and status are set before the thread starts, so run and the UI see stage 2 while
		// the upload runs.
		SynchroManager.saveUntilTime();
		SynchroManager.setSyncStage(2);
		if (SynchroManager.getSyncStatus() == 1) {
			SynchroManager.setSyncStatus(2);
		}
		SynchroManager.getSyncThread().startSync(uploadData);
	}

	/**
	 * 判断同步文件是否超过存储空间（若有超限则显示提示）
	 * 
	 * @return 超限返回true，否则返回false
	 */
	final boolean isSizeExceeded() {
		// Only a positive download size is checked against free space; null data or a zero size
		// never counts as exceeded.
		if (uploadData != null && uploadData.downloadSize > 0
				&& !FileUtils.hasEnoughSpace(StorageUtils.getStorageDir(), uploadData.downloadSize)) {
			message = getString(R.string.syn_size_exceed,
					SynchroManager.formatFileSize((float) uploadData.downloadSize));
			// 12582916 contains both dialog bits, so hasFlag(mask, 12582912) matches it.
			updateView(12582916);
			return true;
		}
		return false;
	}
}
