/*
 * Keeps the process-wide shelf sync state in static fields: stage, status, mode, the auto-sync
 * flag, the countdown and the remaining time. It lazily builds the file scanner and the sync
 * thread, and it reads and writes sync preferences in the SYSTEM_SETTING store. Dialog listeners
 * and shelf activities change that state through its setters and through its cancel, suspend and
 * reset methods. It reaches open screens through ActivityStack with predicate filters and posts UI
 * work onto the activity it finds. Reset paths build on each other: resetSyncState releases the
 * countdown, and cancelSync falls back to resetSyncState when no thread is running.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookFileFilter;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.sync.SyncResult;
import com.nd.android.pandareader.sync.SyncTask;
import com.nd.android.pandareader.util.RelativeDateFormat;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.skin.SyncStartPanel;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SynchroManager {

	/**
	 * Countdown lengths in milliseconds, picked by the saved sync time index 0..4; the default
	 * index 3 gives 72 h, which is 259200000 ms.
	 */
	private static final long[] hourIntervals = {
		      60 * 60 * 1000L  // 1小时
			, 12 * 60 * 60 * 1000L
			, 24 * 60 * 60 * 1000L
			, 72 * 60 * 60 * 1000L
			, 7 * 24 * 60 * 60 * 1000L
	}; //时间同步的定时器间隔

	/**
	 * Used instead of hourIntervals when QaConfig has loaded its config; the same index 3 gives 10
	 * minutes, which is 600000 ms.
	 */
	private static final long[] minuteIntervals = {
		      60 * 1000L  // 1分钟
			, 3 * 60 * 1000L
			, 5 * 60 * 1000L
			, 10 * 60 * 1000L
			, 15 * 60 * 1000L
	}; //时间同步的定时器间隔
	/**
	 * Countdown that drives auto sync; releaseSyncTask stops it and nulls it.
	 */
	static SyncCountdownTimer syncTask;
	private static Animation animation;
	private static int syncStatus;
	/**
	 * Stage values used here: 0 and 1 count as idle for isSyncIdle, finishSync(true) sets 2 and
	 * suspendSync sets 3; any value but 0 makes isSyncActive true.
	 */
	private static int syncStage;
	private static int syncMode;
	private static boolean autoSync;
	/**
	 * Remaining countdown in ms. With -1, getUntilTime reloads it from preferences. With -9, set
	 * by releaseSyncTask, the stored value is skipped and a fresh interval is taken.
	 */
	private static long untilTime = -1;
	/**
	 * Cached last sync time; any value up to 0 makes loadLastSyncTime read preferences again.
	 */
	private static long lastSyncTime = -1;

	private static SyncTask fileScanner;
	private static Synchronizer syncThread;
	private static int hintFlag;
	/**
	 * Stays -1 until read from preferences; 1 makes isSyncSettingAllowed return false.
	 */
	private static int noSyncSetting = -1;
	private static RelativeDateFormat dateFormat;

	/**
	 * The scanner is dropped before cancelSync runs, so if cancelSync takes its reset path,
	 * resetSyncState finds no scanner to reset.
	 */
	public static void reset() {
		fileScanner = null;
		cancelSync();
		syncTask = null;
		animation = null;
	}
	
	/**
	 * 返回 1：可以同步；2：要求WIFI但当前不是WIFI；0：其他
	 */
	public static int getSyncCondition() {
		SynchroSettings settings = loadSettings();
		
		// If Wi-Fi is not required, or is required and present, sync may run and 1 is returned.
		if (!settings.isAutoWifi() || (settings.isAutoWifi() && NetworkClients.isWifiAvailable())) {
			return 1;
		} else if (settings.isAutoWifi() && !NetworkClients.isWifiAvailable()) {
			// Wi-Fi is required but missing: a running auto cycle is torn down and the shelf UI
			// refreshed before 2 is returned.
			if (autoSync) {
				SynchroManager.resetSyncState();
				refreshShelfUi();
			}
			return 2;
		}
		
		return 0;
	}
	
	public static int getSyncStatus() {
		return syncStatus;
	}

	public static void setSyncStatus(int syncStatus) {
		SynchroManager.syncStatus = syncStatus;
	}

	public static SyncTask getFileScanner() {
		// Built once under the class lock from three string-array resources. The size limit is
		// read from settings only at creation, so a changed max size reaches the scanner only
		// after resetSyncState or reset drops it.
		if (fileScanner == null) {
			synchronized (SynchroManager.class) {
				if (fileScanner == null) {
					String[] bookShelfFilter = ApplicationInit.appContext.getResources()
							.getStringArray(R.array.bookShelfFilter);
					String[] includeFolder = ApplicationInit.appContext.getResources()
							.getStringArray(R.array.bookShelfIncludeFolder);
					String[] listFileFilter = ApplicationInit.appContext.getResources()
							.getStringArray(R.array.list_file);
					BookFileFilter filter = new BookFileFilter(bookShelfFilter, includeFolder,
							listFileFilter);
					fileScanner = new SyncTask(ApplicationInit.appContext, filter, loadSettings()
							.getMaxSize());
				}
			}
		}
		return fileScanner;
	}

	public static Synchronizer getSyncThread() {

		// A finished thread is replaced, never reused; the test is repeated under the class lock
		// before a new Synchronizer is built.
		if (syncThread == null || syncThread.isDone()) {
			synchronized (SynchroManager.class) {
				if (syncThread == null || syncThread.isDone()) {
					// A thread that reports done but is still alive is destroyed before it is
					// dropped.
					if (syncThread != null && syncThread.isAlive()) {
						syncThread.destroy();
					}
					syncThread = null;
					syncThread = new Synchronizer();
					// Each new thread gets its own ProgressSyncTask callback.
					syncThread.setCallback(new ProgressSyncTask());
				}
			}
		}

		return syncThread;
	}

	public static boolean isSyncRunning() {
		boolean running = false;

		if (syncThread != null) {
			// Thread states 1 and 3 count as running; with no thread, sync is not running.
			switch (syncThread.getSyncState()) {
			case 1:
			case 3:
				running = true;
			}
		}
		return running;
	}

	public static void suspendSync() {
		if (syncThread != null) {
			syncThread.abort();
		}
		// Stage 3 is set even when no thread exists.
		syncStage = 3;
	}

	public static void finishSync(boolean shouldFinish) {
		if (syncThread != null) {
			// Restarts the existing thread; the stage moves to 2 only when shouldFinish is true.
			syncThread.restartSync();
		}
		if (shouldFinish) {
			syncStage = 2;
		}
	}

	/**
	 * Returns false when a live or unfinished thread had to be destroyed, and the state is then
	 * not reset. Returns true when nothing was running and resetSyncState cleared everything.
	 * Either way syncThread ends null, so the next getSyncThread builds a new one.
	 */
	public static boolean cancelSync() {
		//本地取消同步操作
		boolean cancelSuccess = false;
		if (syncThread != null && (syncThread.isAlive() ||!syncThread.isDone())) {
			syncThread.destroy();
			syncThread = null;
		} else {
			resetSyncState();
			cancelSuccess = true;
		}
		syncThread = null;
		return cancelSuccess;
	}

	/**
	* 读取保存的设置
	*
	*/
	public static SynchroSettings loadSettings() {
		// Builds a fresh object from preferences on every call, so edits to it last only if passed
		// to saveSettings. Defaults are: auto sync off, time index 3, Wi-Fi only on, books off,
		// and a size of 30 MiB (31457280).
		SynchroSettings settings = new SynchroSettings();
		SharedPreferences prefs = ApplicationInit.appContext
				.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		settings.setAutoSync(prefs.getBoolean("syn_auto", false));
		settings.setSyncTime(prefs.getInt("syn_time", 3));
		settings.setAutoWifi(prefs.getBoolean("syn_auto_wifi", true));
		settings.setSyncBook(prefs.getBoolean("syn_book", false));
		settings.setMaxSize(prefs.getLong("syn_book_max_size", 30 * 1024 * 1024L));
		return settings;
	}

	/**
	* 保存设置
	*
	*/
	public static boolean saveSettings(SynchroSettings settings) {
		// Returns false for null settings or when commit fails; commit writes synchronously.
		boolean result = false;
		
		if (settings != null) {
			boolean autoSync = settings.isAutoSync();
			int syncTime = settings.getSyncTime();
			boolean autoWifi = settings.isAutoWifi();
			boolean syncBook = settings.isSyncBook();
			long maxSize = settings.getMaxSize();
			
			SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
					"SYSTEM_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("syn_auto", autoSync);
			editor.putInt("syn_time", syncTime);
			editor.putBoolean("syn_auto_wifi", autoWifi);
			editor.putBoolean("syn_book", syncBook);
			editor.putLong("syn_book_max_size", maxSize);
			result = editor.commit();
		}
		
		return result;
	}

	public static boolean shouldShowHint() {
		// Both hint checks reload the stored flag first, which overwrites any value set through
		// setHintFlag that was not yet saved.
		loadHintFlag();
		// A stored 0 (never saved) or 2 shows the hint; 1 hides it.
		return hintFlag == 0 || hintFlag == 2;
	}

	public static boolean canShowHint() {
		loadHintFlag();
		// Only a stored 2 forbids the hint.
		return hintFlag != 2;
	}
	
	private static int loadHintFlag() {
		SharedPreferences spf = ApplicationInit.appContext.getSharedPreferences(
				"SYSTEM_SETTING", Context.MODE_PRIVATE);
		hintFlag = spf.getInt("not_hite_syn_check_file", 0);
		return hintFlag;
	}

	public static void setHintFlag(int flag) {
		hintFlag = flag;
	}

	public static void saveHintFlag() {
		SharedPreferences spf = ApplicationInit.appContext.getSharedPreferences(
				"SYSTEM_SETTING", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// A 0 that was never set is stored as 1, so after the first save shouldShowHint stays
		// false until a 2 is saved.
		editor.putInt("not_hite_syn_check_file", hintFlag == 0 ? 1 : hintFlag);
		editor.commit();

	}

	public static boolean isSyncSettingAllowed() {
		// Read from preferences once, then cached.
		if (noSyncSetting == -1) {
			SharedPreferences spf = ApplicationInit.appContext.getSharedPreferences(
					"SYSTEM_SETTING", Context.MODE_PRIVATE);
			noSyncSetting = spf.getInt("not_syn_setting", 0);
		}
		return noSyncSetting != 1;
	}

	public static void disableSyncSetting() {
		// The cache is updated before the write, so isSyncSettingAllowed turns false at once.
		noSyncSetting = 1;
		SharedPreferences spf = ApplicationInit.appContext.getSharedPreferences(
				"SYSTEM_SETTING", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("not_syn_setting", noSyncSetting);
		editor.commit();
	}

	public static void setSyncStage(int syncStage) {
		SynchroManager.syncStage = syncStage;
	}
	
	public static boolean isSyncIdle() {
		// Stage 1 counts as idle here, while isSyncActive is also true for it.
		return syncStage == 0 || syncStage == 1;
	}

	public static boolean isSyncActive() {
		return syncStage != 0;
	}
	
	public static boolean isSyncBusy() {
		return syncStatus != 0;
	}

	public static int getSyncStage() {
		return syncStage;
	}

	/**
	 * Formats getUntilTime as hours, minutes and seconds with the pattern %1$d:%2$02d:%3$02d. For
	 * example, 3723000 ms is 3723 s, which gives 1:02:03. Hours are not capped, so 72 h gives
	 * 72:00:00.
	 */
	public static String formatRemainingTime() {
		long time = getUntilTime() / 1000;
		long hour = time / (60 * 60);
		long munite = (time % (60 * 60)) / 60;
		long seconds = time % 60;

		StringBuilder builder = new StringBuilder();
		builder.append('%');
		builder.append(1);
		builder.append("$");
		builder.append('d');
		builder.append(':');
		builder.append('%');
		builder.append(2);
		builder.append("$");
		builder.append("02d");
		builder.append(':');
		builder.append('%');
		builder.append(3);
		builder.append("$");
		builder.append("02d");
		return String.format(builder.toString(), hour, munite, seconds);

	}

	/**
	 * Writes the in-memory value as it is, including the -1 or -9 markers; when read back, any
	 * value up to 0 leads to a fresh interval.
	 */
	public static void saveUntilTime() {
		SharedPreferences prefs = ApplicationInit.appContext
				.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("syn_until_time", untilTime);
		editor.commit();
	}

	public static int getSyncMode() {
		// Mode 1 while a round runs (the shelf's sync button then offers to cancel it), 0 when none does.
		return SynchroManager.syncMode;
	}

	public static void setSyncMode(int mode) {
		SynchroManager.syncMode = mode;
	}

	public static void resetSyncMode() {
		SynchroManager.syncMode = 0;
	}

	/**
	 * Synchronous commit, reached from setLastSyncTime on a background thread.
	 */
	public static void saveLastSyncTime() {
		SharedPreferences prefs = ApplicationInit.appContext
				.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_syn_time", lastSyncTime);
		editor.commit();
	}

	public static boolean isAutoSyncOn() {
		// True only when both the saved setting and the in-memory flag are on.
		return loadSettings().isAutoSync() && autoSync;
	}
	
	public static boolean isAutoSync() {
		return autoSync;
	}

	public static void setAutoSync(boolean autoSync) {
		SynchroManager.autoSync = autoSync;
	}

	public static long getUntilTime() {
		if (untilTime < 0) {
			synchronized (SynchroManager.class) {
				if (untilTime < 0) {
					// -9 表示不从设置中读取
					if (untilTime != -9) {
						SharedPreferences prefs = ApplicationInit.appContext
								.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
						untilTime = prefs.getLong("syn_until_time", -1);
					}

					// If nothing is stored or the stored value is not positive, auto sync is
					// switched off and the countdown restarts from the configured interval.
					if (untilTime <= 0) {
						SynchroManager.autoSync = false;
						long[] intervals = QaConfig.getInstance().isConfigLoaded() ? minuteIntervals : hourIntervals;
						int sel = SynchroManager.loadSettings().getSyncTime();
						// For example, saved index 2 gives 24 h without QaConfig and 5 minutes
						// with it; the index must lie in 0..4 to match the five-entry tables.
						untilTime = intervals[sel];
					}
				}
			}
		}
		return untilTime;
	}
	
	public static void setUntilTime(long time) {
		untilTime = time;
	}

	private static long loadLastSyncTime() {
		if (lastSyncTime <= 0) {
			synchronized (SynchroManager.class) {
				if (lastSyncTime <= 0) {
					SharedPreferences prefs = ApplicationInit.appContext
							.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
					// Nothing stored (no sync yet) gives 0, for which getLastSyncText gives no text.
					lastSyncTime = prefs.getLong("last_syn_time", 0);
				}
			}
		}
		return lastSyncTime;
	}

	public static void setLastSyncTime(long lastSyncTime) {
		SynchroManager.lastSyncTime = lastSyncTime;
		// The field changes at once, but the preference write runs on a new thread, so a reader of
		// preferences may briefly still see the old value.
		new Thread(new SaveLastSyncTimeTask()).start();
	}

	public static String getLastSyncText() {
		long time = loadLastSyncTime();
		if (time > 0) {
			return formatSyncTime(time);
		}
		return "";
	}

	public static void refreshShelfUi() {
		// Posts SyncStartRunnable onto whatever activity is on top; with no activity, nothing
		// happens.
		BaseActivity baseActivity = ActivityStack.getInstance().getTopActivity();
		
		if (baseActivity != null) {
			baseActivity.runOnUiThread(new SyncStartRunnable());
		}
	}

	public static Runnable createRefreshTask() {
		return new SyncFinishRunnable();
	}
	
	public static void releaseSyncTask() {
		if (syncTask != null) {
			syncTask.stop();
			syncTask = null;
		}
		System.gc();
		// Makes the next getUntilTime ignore the saved remaining time and start a full interval.
		untilTime = -9;
	}
	
	public static void resetAndRefresh() {
		releaseSyncTask();
		refreshShelfUi();
	}
		
	/**
	 * Full local reset: the countdown is released, mode, stage and status are zeroed, the scanner
	 * is reset and dropped so getFileScanner rebuilds it, and auto sync is switched off; the sync
	 * thread is left as it is.
	 */
	private static void resetSyncState() {
		releaseSyncTask();
		syncMode = 0;
		syncStage = 0;
		syncStatus = 0;
		if (fileScanner != null) {
			fileScanner.reset();
			fileScanner = null;
		}
		autoSync = false;
	}
	
	// 同步完成或者停止同步后，主线程需要进行界面刷新
	public static void stopAndRefresh() {
		resetSyncState();
		refreshShelfUi();
	}
	
	/**
	 * With reset, sync is cancelled outright; otherwise an active stage is suspended unless Wait
	 * is enabled. Either way the countdown is released, and untilTime -1 then overrides the -9
	 * from releaseSyncTask, so the saved value is read again.
	 */
	public static void restartSync(boolean reset) {
		if (reset) {
			cancelSync();
		} else if (isSyncActive() && !Wait.isWaitEnabled()) {
			suspendSync();
		} 
		SynchroManager.releaseSyncTask();
		untilTime = -1;
	}
	
	/**
	 * Returns names only, in the scanner's order, and null rather than an empty list when there
	 * are no files.
	 */
	public static List<String> getSyncFileNames() {
		List<File> files = SynchroManager.getFileScanner().getLocalFiles();
		if (files != null && !files.isEmpty()) {
			List<String> fileNames = new ArrayList<String>(files.size());
			for (File file : files) {
				fileNames.add(file.getName());
			}
			return fileNames;
		}
		
		return null;
	}
	
	public static boolean hasSyncFiles() {
		List<File> files = SynchroManager.getFileScanner().getLocalFiles();
		return files != null && !files.isEmpty();
	}

	public static void showSyncDialog(Activity context) {
		// Uses fixed show flags with no upload data; the dialog receives them as the show_view
		// extra.
		showSyncDialog(context, null, 12582928);
	}
	
	public static boolean hasActiveShelf() {
		return ActivityStack.getInstance().hasActivity(new SynchroDialogFilter());
	}
	
	public static void showSyncDialog(Activity context, SyncResult data) {
		// Passes flags 0 with the given result as tag_upload_data.
		showSyncDialog(context, data, 0);
	}
	
	private static void showSyncDialog(Activity context, SyncResult data, int showFlag) {
		if (context != null) {
			Intent intent = new Intent(context, SynchroDialogActivity.class);
			// Reuses an existing dialog instance and brings it forward instead of stacking
			// another.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("tag_upload_data", data);
			intent.putExtra("show_view", showFlag);
			context.startActivity(intent);
		}
	}

	public static void openSynchroShelf(Activity context) {
		if (context != null) {
			Intent openShelf = new Intent(context, SynchroShelfActivity.class);
			context.startActivity(openShelf);
		}
	}

	/**
	 * Builds one message listing every non-empty failed file name and shows it in a dialog on the
	 * top activity's UI thread; with no failures, no dialog appears.
	 */
	public static void showSyncErrorFiles() {
		SyncTask task = SynchroManager.getFileScanner();
		ArrayList<String> errorFiles = task.getFailedFiles();
		if (errorFiles == null || errorFiles.isEmpty()) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		
		int size = errorFiles.size();
		for (int i = 0; i < size; i++) {
			String fileName = errorFiles.get(i);
			if (!TextUtils.isEmpty(fileName)) {
				String fileInfo = ApplicationInit.appContext.getString(R.string.syn_file, fileName);
				builder.append(fileInfo);
				// A separator follows each entry except the one at the last index; for example,
				// names a, b, c give a, separator, b, separator, c, each wrapped by syn_file.
				if (size > 1 && i >= 0 && i < size - 1) {
					builder.append(ApplicationInit.appContext.getString(R.string.punctuation_once));
				}
			}
		}
		String msg = ApplicationInit.appContext.getString(R.string.syn_error_file, builder);
		if (!TextUtils.isEmpty(msg)) {
			Activity context = ActivityStack.getInstance().getTopActivity();
			if (context != null) {
				context.runOnUiThread(new SynchroMessageDialog(context, msg));
			}
		}
	}
	
	/**
	 * Shows a full-screen, focusable popup with a transparent background and returns it so the
	 * caller can dismiss it; returns null when context is null.
	 */
	public static PopupWindow showSyncSettingHint(final Activity context) {
		PopupWindow window = null;
		if (context != null) {
			View settingHint = View.inflate(context, R.layout.layout_syn_setting_hint, null);
			SkinManager.getInstance().applySkin(SyncStartPanel.class, settingHint);
			window = new PopupWindow(settingHint, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			ColorDrawable dw = new ColorDrawable(0x00);
			window.setBackgroundDrawable(dw);
			window.setOutsideTouchable(true);
			window.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			settingHint.findViewById(R.id.btn_start_syn).setOnClickListener(new SynchroPopupClickListener(window, context));
			// Tapping the outer shell dismisses the popup.
			settingHint.findViewById(R.id.panel_shell).setOnClickListener(new PopupDismissListener(window));
			settingHint.findViewById(R.id.panel_sync_setting).setOnClickListener(
					new View.OnClickListener() {
						
						public void onClick(View v) {
							//Prevent event from spreading
						}
					});
			SynchroSettings settings = loadSettings();
			View view = settingHint.findViewById(R.id.chk_syn_book);
			view.setSelected(settings.isSyncBook());
			// The listener edits this one settings object and saves it on every tap.
			view.setOnClickListener(new SyncBookCheckListener(settings));
		}
		return window;
	}
	
	public static void updateBookShelf() {
		// This and the lookups below each find the target activity with a predicate and do nothing
		// when none is on the stack.
		BaseActivity textActivity = ActivityStack.getInstance().findActivity(new BookShelfActivityFilter());
		if (textActivity != null) {
			BookShelfActivity bookShelf = (BookShelfActivity) textActivity;
			bookShelf.refreshShelfDelayed();
		}
	}
	
	public static void refreshSynchroShelf() {
		SynchroShelfActivity shelfActivity = (SynchroShelfActivity)ActivityStack.getInstance().findActivity(new SynchroShelfActivityFilter());
		if (shelfActivity != null) {
    		shelfActivity.scheduleTimeUpdate();
    	}
	}
	
	public static void reloadSynchroShelf() {
		SynchroShelfActivity shelfActivity = (SynchroShelfActivity)ActivityStack.getInstance().findActivity(new SynchroShelfTypeFilter());
		if (shelfActivity != null) {
    		shelfActivity.refreshLastTime();
    	}
	}
	
	public static void reloadBookShelf() {
		BookShelfActivity shelfActivity = (BookShelfActivity) ActivityStack.getInstance().findActivity(new BookShelfUiFilter());
		if (shelfActivity != null) {
			shelfActivity.sendRefreshMessage();
		}
	}
	
	public static void refreshBookShelfIfEnabled() {
		BookShelfActivity shelfActivity = (BookShelfActivity) ActivityStack.getInstance().findActivity(new BookShelfVisibilityFilter());
		// Reloads only when the shelf reports itself enabled.
		if (shelfActivity != null && shelfActivity.isEnable()) {
			shelfActivity.requestReload();
		}
	}
	
	/**
	 * Maps progress to drawables sync_progress_1..9 by name. For example, 50 gives 60.11/11.11 =
	 * 5.41, so 5, and 100 or more gives 9. Progress of 0 or below, or a missing resource, returns
	 * null.
	 */
	public static Drawable getSyncProgressDrawable(int progress) {
		Drawable drawable = null;
		if (progress > 0) {
			//进度百分比计算
			int tempValue = progress >= 100 ? 9 : (int)((progress + 10.11F) / 11.11F);
			int id = ApplicationInit.appContext.getResources().getIdentifier("sync_progress_" + tempValue, 
					"drawable", ApplicationInit.appContext.getPackageName());
			if (id != 0) {
				drawable = ApplicationInit.appContext.getResources().getDrawable(id);
			}
		}
		return drawable;
	}
	
	/**
	 * Detaches the old background's callback before swapping in the animation, then reapplies the
	 * skin to the view.
	 */
	public static void startSyncButtonAnimation(View view) {
		if (view != null) {
			Drawable background = view.getBackground();
			if (background != null) {
				background.setCallback(null);
			}
			AnimationDrawable synAnimation = (AnimationDrawable) ApplicationInit.appContext.getResources()
					.getDrawable(R.drawable.sync_btn_gb_anmi);
			view.setBackgroundDrawable(synAnimation);
			synAnimation.start();
			SkinManager.getInstance().refreshSkin(view, false);
		}
	}
	
	public static void stopSyncButtonAnimation(View logo) {
		if (logo != null) {
			Drawable background = logo.getBackground();
			// Only an animated background is stopped and detached; the static shelf_sync
			// background is restored in every case.
			if (background != null && background instanceof AnimationDrawable) {
				AnimationDrawable drawable = (AnimationDrawable) background;
				if (drawable.isRunning()) {
					drawable.stop();
				}
				drawable.setCallback(null);
			}
			logo.setBackgroundResource(R.drawable.shelf_sync);
			SkinManager.getInstance().refreshSkin(logo, false);
		}
	}
	
	/**
	 * Picks the unit by size in bytes. Below 1 MiB it shows KB with at least 0.01, so 0 gives 0.01
	 * KB and 512 gives 0.50 KB; 1572864 gives 1.50 MB.
	 */
	public static String formatFileSize(float fileSize) {
		if (fileSize < 1024 * 1024) {
			return String.format("%.2f KB", Math.max(0.01f, fileSize / 1024));
		} else if (fileSize < 1024 * 1024 * 1024) {
			return String.format("%.2f MB", fileSize / (1024 * 1024));
		}
                                                                     
		return String.format("%.2f GB", fileSize / (1024 * 1024 * 1024));
	}
	
    public static String formatSyncTime(long time) {
    	// Shared relative formatter, created once on first use by either formatting method.
    	if (dateFormat == null) {
    		synchronized (SynchroManager.class) {
    			if (dateFormat == null) {
    				dateFormat = new RelativeDateFormat("## HH:mm", "MM-dd HH:mm");
    			}
    		}
    	}
    	return dateFormat.format(new Date(time));
    }
    
    public static String formatLastSyncTimeString(String lastSyncTimeText) {
    	String syncTimeSting = null;
    	// Expects text in yyyy-MM-dd HH:mm:ss; text that fails to parse is logged and yields null.
    	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
			Date date = dateFormatter.parse(lastSyncTimeText);
			if (date != null){
				if (dateFormat == null) {
		    		synchronized (SynchroManager.class) {
		    			if (dateFormat == null) {
		    				dateFormat = new RelativeDateFormat("## HH:mm", "MM-dd HH:mm");
		    			}
		    		}
				}
				syncTimeSting = dateFormat.format(date);
			}
			
		} catch (ParseException e) {
			Logger.error(e);
		}
		return syncTimeSting;
    }
}
