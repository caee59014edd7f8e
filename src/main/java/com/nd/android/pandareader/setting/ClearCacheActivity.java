/*
 * Computes how many bytes of cache a clear would cover and shows that figure in a narrowed
 * confirmation window. clearCache first fills the static keptNames through scanCacheFiles. It then
 * walks each configured cache path and adds the lengths its ClearFileFilter accepts into the
 * static cacheSize. onCreate only reads cacheSize to format the notice, so clearCache has to run
 * before this screen opens for the figure to be current. The button and delete-progress listeners
 * are separate classes, each built with this activity.
 */
package com.nd.android.pandareader.setting;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.AppraisedDatabase;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.CoverCache;
import com.nd.android.pandareader.fileutil.DeleteListener;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

public class ClearCacheActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_cache_clear);

		//设置大小窗口
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// The window is narrowed to 85% of the display width; for a 720-pixel-wide display that is
		// (int)(720 * 0.85f) = 612 pixels.
		p.width = (int) (d.getWidth() * 0.85f);
		this.getWindow().setAttributes(p);
		// Both paths come from the launching intent and stay null when the extras are absent; they
		// are stored in package-visible fields and not read again inside this class.
		absolutePath = getIntent().getStringExtra("absolutePath");
		realPath = getIntent().getStringExtra("real_path");
		confirmButton = (Button) findViewById(R.id.btn_clear_ok);
		confirmButton.setOnClickListener(buttonClickListener);
		findViewById(R.id.btn_clear_cancle).setOnClickListener(buttonClickListener);
		cancelButton = (Button) findViewById(R.id.btn_pg_cancel);
		cancelButton.setOnClickListener(buttonClickListener);
		// The notice shows the static cacheSize from the last clearCache call; if none has run yet
		// it formats a size of 0.
		String tips = String.format(getString(R.string.tv_clear_notice), FileUtils.formatSize(cacheSize));
		((TextView) findViewById(R.id.tv_clear_notice)).setText(tips);
	}

	private View.OnClickListener buttonClickListener = new ClearCacheClickListener(this);

	/**
	 * Package-visible delete-progress listener, created with this activity.
	 */
	DeleteListener cacheListener = new ClearCacheProgressListener(this);
	Button cancelButton;
	private Button confirmButton;
	String absolutePath;
	String realPath;

	/**
	 * Byte total from the last clearCache call, reset to 0 at its start and shared by every
	 * instance because it is static.
	 */
	public static long cacheSize = 0;
	/**
	 * Reset to 0 by clearCache; no other code in this class changes it.
	 */
	public static long scannedSize = 0;// 扫描的大小
	/**
	 * A key is stored as both map key and value, so the map is used as a set; clearCache and
	 * clearKeptNames set it back to null.
	 */
	static HashMap<String, String> keptNames = null;
	static File cacheDir = null;

	/**
	 * Lists the files below the storage root that CacheFileFilter accepts, then adds the file key
	 * and the path key of each regular file, and the cover-cache path of each directory. Any
	 * exception is logged, and the map keeps what was added before it.
	 */
	static void scanCacheFiles() {
		try {
			File file = null;
			// A fresh map is made on each call, so keys from an earlier scan are dropped; 1024 is
			// only the starting capacity.
			keptNames = new HashMap<String, String>(1024);
			LinkedList<File> fileList = FileUtils.listAllFiles(new File(StorageUtils.getStorageDir()),
					new CacheFileFilter());

			while (!fileList.isEmpty()) {
				file = fileList.removeFirst();
				if (file.isFile()) {
					String fileName = BookFileHelper.getFileKey(file.getAbsolutePath());
					keptNames.put(fileName, fileName);
					String path = BookFileHelper.getPathKey(file.getAbsolutePath());
					keptNames.put(path, path);
				} else if (file.isDirectory()) {
					String path = CoverCache.getInstance().getCoverCachePath(file, null, true);
					keptNames.put(path, path);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	static void clearKeptNames() {
		keptNames = null;
	}

	@Override
	protected void enterAnimation() {
		this.overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		this.overridePendingTransition(0, 0);
	}

	/**
	 * Resolves each entry of the cachePath resource array in order; an entry may resolve to an
	 * empty value, which clearCache skips with StringUtils.isEmpty.
	 */
	public static LinkedList<String> getCachePath() {
		LinkedList<String> paths = new LinkedList<String>();
		String[] cachePaths = ApplicationInit.appContext.getResources().getStringArray(R.array.cachePath);
		for (int i = 0; i < cachePaths.length; i++) {
			paths.add(StorageUtils.resolveExistingPath(cachePaths[i]));
		}
		return paths;
	}

	/**
	 * Resets both counters and the shared FileUtils flags, fills keptNames, then sums the filtered
	 * length of each non-empty cache path into cacheSize. The current file name and type are
	 * passed on to every path's filter.
	 */
	public static void clearCache(String currentFileName, String currentFileType) {
		cacheSize = 0;
		scannedSize = 0;
		// Resets the shared FileUtils flags so an earlier blocked or disabled run does not stop
		// this one.
		FileUtils.deleteBlocked = false;
		FileUtils.enabled = true;
		File file = null;
		LinkedList<String> paths = getCachePath();
		// Runs before the path loop so keptNames is filled while the sizes are summed; it is set
		// back to null at the end.
		scanCacheFiles();
		while (!paths.isEmpty()) {
			String path = paths.removeFirst();
			if (!StringUtils.isEmpty(path)) {
				file = new File(path);
				cacheSize += FileUtils.totalLength(file,
						getCacheFilter(path, currentFileName, currentFileType));
			}
		}
		keptNames = null;
	}

	/**
	 * Builds a new ClearFileFilter on each call from the current file name and type, the path
	 * being measured and the whole cachePath array.
	 */
	public static FileFilter getCacheFilter(String currPath, String currentFileName, String currentFileType) {
		String[] cachePaths = ApplicationInit.appContext.getResources().getStringArray(R.array.cachePath);
		return new ClearFileFilter(currentFileName, currentFileType, currPath, cachePaths);

	}

	/**
	 * Deletes every row of the AppraisedInfo table. An SQL failure is logged as an error and a
	 * failure to open as a warning. closeDatabase in finally runs in both cases, including after
	 * the early return.
	 */
	static void clearAppraisedInfo() {
		AppraisedDatabase db = new AppraisedDatabase(ApplicationInit.appContext);
		try {
			db.openDatabase();
			if (db.database != null) {
				try {
					db.database.execSQL("Delete From AppraisedInfo;");
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} catch (Exception e) {
			Logger.warn(e);
			return;
		} finally {
			db.closeDatabase();
		}
	}
}
