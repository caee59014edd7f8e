/*
 * Static file helpers: stream copying and asset extraction, recursive copy, listing and search,
 * deletion, size queries and formatting, name cleanup, and saving or loading reading schemes.
 * Copies go through writeStream, and closing goes through close, which logs an IOException and
 * swallows it. Two volatile flags are shared with other threads. deleteBlocked stops
 * deleteWithCallback between entries. enabled stops listFilesExcluding between folders, but that
 * method sets it back to true when it starts, so stopScan only halts a search that is already
 * running.
 */
package com.nd.android.pandareader.fileutil;

import android.content.Context;
import android.graphics.PointF;
import android.os.StatFs;
import android.text.TextUtils;

import com.nd.android.pandareader.bookshelf.BookFileFilter;
import com.nd.android.pandareader.bookshelf.DisplayType;
import com.nd.android.pandareader.setting.ReadSettingScheme;
import com.nd.android.pandareader.setting.SettingSchemeLoader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 文件操作：复制、列目录与搜索、删除、阅读方案文件的读写
 */
public final class FileUtils {
	/** 清除缓存时为true：停止正在进行的删除 */
	public static volatile boolean deleteBlocked = false;

	/** 文件搜索是否在进行；stopScan置为false以停止搜索 */
	public static volatile boolean enabled = true;

	/**
	 * Joined with a scheme name and passed to StorageUtils.resolvePath to find that scheme's
	 * folder.
	 */
	private static final String SCHEME_DIR = "/SettingScheme/";

	private FileUtils() {
	}

	/**
	 * Logs and returns false when the source cannot be opened or a read or write fails; a partly
	 * written target stays on disk.
	 */
	public static boolean copyFile(String source, String target) {
		InputStream in = null;
		try {
			in = new FileInputStream(source);
			return writeStream(in, target);
		} catch (IOException e) {
			Logger.error(e);
			return false;
		} finally {
			close(in);
		}
	}

	/** 把资源文件（assets）解出到target */
	public static boolean extractAsset(Context context, String assetName, String target) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return writeStream(in, target);
		} catch (IOException e) {
			Logger.error(e);
			return false;
		} finally {
			close(in);
		}
	}

	/**
	 * Creates missing parent folders first and overwrites an existing target. It always closes the
	 * output, but the input stays open for the caller to close.
	 */
	private static boolean writeStream(InputStream in, String target) throws IOException {
		File file = new File(target);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} finally {
			close(out);
		}
	}

	/**
	 * 把source文件复制为target；或把source目录下要显示或包含的文件（按filter）复制到target目录，保持子目录，已有的同名文件被替换；source是文件时复制为target
	 */
	public static void copyWithFilter(String source, String target, BookFileFilter filter) {
		// A source that is a file is copied straight to target, and the filter is not applied to
		// it.
		if (new File(source).isFile()) {
			copyFile(source, target);
			return;
		}
		File[] files = new File(source).listFiles();
		// listFiles returns null for a missing or unreadable path, so the copy ends without an
		// error.
		if (files == null) {
			return;
		}
		new File(target).mkdirs();
		for (File file : files) {
			// With a null filter every entry is copied; a folder marked NoNeed is skipped along
			// with everything under it.
			if (filter != null && filter.getDisplayType(file) == DisplayType.NoNeed) {
				continue;
			}
			File dest = new File(target, file.getName());
			if (file.isDirectory()) {
				dest.mkdirs();
				copyWithFilter(file.getAbsolutePath(), dest.getAbsolutePath(), filter);
			} else {
				copyFile(file.getAbsolutePath(), dest.getAbsolutePath());
			}
		}
	}

	public static byte[] readBytes(File file) {
		// The whole file is loaded into memory. A missing file or a read error gives null.
		if (file == null || !file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Logger.error(e);
			return null;
		} finally {
			close(in);
		}
	}

	/** 删除目录（或文件）及其下所有文件 */
	public static boolean deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children go first because File.delete fails on a folder that is not empty. The result
		// reports only whether file itself was removed, so a child that survives makes it false.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/** 删除dir下符合filter的文件（含子目录中的） */
	public static void deleteMatching(File dir, FileFilter filter) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Folders are walked but never deleted, even when they end up empty; the filter is
			// applied to files only.
			if (file.isDirectory()) {
				deleteMatching(file, filter);
			} else if (filter == null || filter.accept(file)) {
				file.delete();
			}
		}
	}

	/** 删除dir下修改时间早于age毫秒之前的文件 */
	public static void deleteOlderThan(File dir, long age) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		// Each recursive call works out its own cutoff. For example, an age of 86400000 with a
		// current time of 1000000000 gives 913600000, and files last modified before that are
		// deleted.
		long limit = System.currentTimeMillis() - age;
		for (File file : files) {
			if (file.isDirectory()) {
				deleteOlderThan(file, age);
			} else if (file.lastModified() < limit) {
				file.delete();
			}
		}
	}

	/**
	 * 删除file（目录时含其下）中符合filter的文件，每删一个把大小告诉listener；deleteBlocked时停止
	 */
	public static void deleteWithCallback(File file, FileFilter filter, DeleteListener listener) {
		// deleteBlocked is checked here and again before each child, so setting it stops the walk
		// after at most one more file.
		if (file == null || deleteBlocked || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// A folder the filter refuses is kept whole (the cache filters name the folders to keep).
			File[] files = filter == null || filter.accept(file) ? file.listFiles() : null;
			if (files != null) {
				for (File child : files) {
					if (deleteBlocked) {
						return;
					}
					deleteWithCallback(child, filter, listener);
				}
			}
			// The folder is deleted after its children; File.delete leaves it in place if any
			// child survived.
			if (filter == null || filter.accept(file)) {
				file.delete();
			}
		} else if (filter == null || filter.accept(file)) {
			// The length is read before deleting because a deleted file reports 0. Progress is
			// reported only when the delete succeeds.
			long length = file.length();
			if (file.delete() && listener != null) {
				listener.addProgress(length);
			}
		}
	}

	/** dir下（含子目录）符合filter的文件的总大小 */
	public static long totalLength(File file, FileFilter filter) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return filter == null || filter.accept(file) ? file.length() : 0;
		}
		long total = 0;
		// As in deleteWithCallback, a folder the filter refuses is not entered, so it adds 0 even
		// if it holds matching files.
		File[] files = filter == null || filter.accept(file) ? file.listFiles() : null;
		if (files != null) {
			for (File child : files) {
				total += totalLength(child, filter);
			}
		}
		return total;
	}

	/** dir下（含子目录）符合filter的所有文件与子目录；filter不收的子目录不进入 */
	public static LinkedList<File> listAllFiles(File dir, FileFilter filter) {
		LinkedList<File> result = new LinkedList<File>();
		LinkedList<File> dirs = new LinkedList<File>();
		dirs.add(dir);
		while (!dirs.isEmpty()) {
			// Breadth-first. Folders are queued in the order found and entered only when the
			// filter accepts them; dir itself is never added to the result.
			File[] files = dirs.removeFirst().listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (filter == null || filter.accept(file)) {
					result.add(file);
					if (file.isDirectory()) {
						dirs.add(file);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 列出dir下符合filter的文件与子目录（不含以"."开头的）
	 * @param wholeTree 为true时（整盘搜索）列出dir及其子目录中符合filter的文件
	 */
	public static File[] listFiles(File dir, FileFilter filter, boolean wholeTree) {
		// The whole-tree path returns files only, and it does not drop names that start with ".".
		if (wholeTree) {
			return listFilesExcluding(dir, filter, null);
		}
		File[] files = dir == null ? null : dir.listFiles(filter);
		if (files == null) {
			return files;
		}
		ArrayList<File> result = new ArrayList<File>();
		for (File file : files) {
			if (!file.getName().startsWith(".")) {
				result.add(file);
			}
		}
		return result.toArray(new File[result.size()]);
	}

	/**
	 * 在dir及其子目录中搜索符合filter的文件，跳过名为excluded的目录；stopScan可中止
	 */
	public static File[] listFilesExcluding(File dir, FileFilter filter, String[] excluded) {
		enabled = true;
		ArrayList<File> result = new ArrayList<File>();
		LinkedList<File> dirs = new LinkedList<File>();
		dirs.add(dir);
		// enabled is checked once per folder taken from the queue, so a stop takes effect after
		// the current folder's entries are handled; the files found so far are still returned.
		while (!dirs.isEmpty() && enabled) {
			File[] files = dirs.removeFirst().listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				// Folders never reach the filter or the result. Only the excluded names prune
				// them, matched without regard to case against the folder's own name.
				if (file.isDirectory()) {
					if (!isExcluded(file.getName(), excluded)) {
						dirs.add(file);
					}
				} else if (filter == null || filter.accept(file)) {
					result.add(file);
				}
			}
		}
		return result.toArray(new File[result.size()]);
	}

	private static boolean isExcluded(String name, String[] excluded) {
		if (excluded != null) {
			for (String item : excluded) {
				if (name.equalsIgnoreCase(item)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isScanEnabled() {
		return enabled;
	}

	public static void stopScan() {
		enabled = false;
	}

	/** path所在存储上是否还有size字节可用 */
	public static boolean hasEnoughSpace(String path, long size) {
		try {
			StatFs stat = new StatFs(path);
			// Available bytes are free blocks times block size, and an exact match counts as not
			// enough. A path StatFs rejects makes it throw, which returns false.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() > size;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	/** 如1.5M、20K、300B */
	public static String formatSize(long size) {
		// For example, 1536 gives "1.5K", 1572864 gives "1.5M" and 2048 gives "2K". The "0.##"
		// pattern keeps at most two decimals and drops trailing zeros; the decimal separator
		// follows the default locale.
		DecimalFormat format = new DecimalFormat("0.##");
		if (size >= 1024L * 1024L * 1024L) {
			return format.format(size / (1024.0 * 1024.0 * 1024.0)) + "G";
		} else if (size >= 1024L * 1024L) {
			return format.format(size / (1024.0 * 1024.0)) + "M";
		} else if (size >= 1024L) {
			return format.format(size / 1024.0) + "K";
		}
		return size + "B";
	}

	/** 去掉文件名中不能用的字符 */
	public static String sanitizeFileName(String name) {
		if (name == null) {
			return null;
		}
		// For example, "a/b:c.txt " becomes "abc.txt", since slashes, colons and similar
		// characters are removed and the result is trimmed.
		return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "").trim();
	}

	/**
	 * text中最后一个"/"之后的部分，再去掉末尾的suffix；没有"/"时为整个text
	 */
	public static String substringAfterLast(String text, String suffix) {
		if (text == null) {
			return null;
		}
		String result = text.substring(text.lastIndexOf('/') + 1);
		int query = result.indexOf('?');
		if (query != -1) {
			result = result.substring(0, query);
		}
		if (!TextUtils.isEmpty(suffix) && result.endsWith(suffix)) {
			result = result.substring(0, result.length() - suffix.length());
		}
		return result;
	}

	/** 用名为name的阅读方案 */
	public static void loadScheme(String name) {
		ReadSettingScheme scheme = SettingSchemeLoader.loadSchemeByName(name);
		// When no scheme is found by that name, the current settings stay as they are.
		if (scheme != null) {
			ReadSettingScheme.applyScheme(scheme);
		}
	}

	/** 把当前阅读设置存为名为name的方案 */
	public static void saveScheme(String name) throws IOException {
		ReadSettingScheme scheme = ReadSettingScheme.fromCurrentSettings();
		// The image path holds the scheme's name, and writeScheme also uses it as the folder name.
		scheme.setImagePath(name);
		writeScheme(scheme);
	}

	public static void saveSchemes(ReadSettingScheme[] schemes) {
		if (schemes == null) {
			return;
		}
		for (ReadSettingScheme scheme : schemes) {
			// Schemes without a name are skipped, and a failed write is only logged, so the
			// remaining schemes are still saved.
			if (scheme != null && !TextUtils.isEmpty(scheme.getImagePath())) {
				try {
					writeScheme(scheme);
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
	}

	/**
	 * 写入 SettingScheme/方案名/scheme.ini，行序与键长同SettingSchemeLoader.loadSchemeFromDir
	 */
	private static void writeScheme(ReadSettingScheme scheme) throws IOException {
		File dir = new File(StorageUtils.resolvePath(SCHEME_DIR + scheme.getImagePath()));
		dir.mkdirs();
		// Each save replaces scheme.ini entirely and writes it in UTF-8.
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "scheme.ini")), "UTF-8");
		try {
			writer.write("backgroundType=" + scheme.getBackType() + "\n");
			// Only one of the two background keys is written: type 1 gets the image path key, and
			// any other type gets the color key.
			if (scheme.getBackType() == 1) {
				writer.write("backgroundImagePath=" + scheme.getFontStyleName() + "\n");
			} else {
				writer.write("backgroundColor=" + scheme.getThemeIndex() + "\n");
			}
			writer.write("textColor=" + scheme.getTextColor() + "\n");
			writer.write("bkgColor=" + scheme.getBackgroundColor() + "\n");
			writer.write("fontSizeId=" + scheme.getFontSize() + "\n");
			writer.write("spacingV=" + scheme.getLineSpacing() + "\n");
			writer.write("spacingP=" + scheme.getParagraphSpacing() + "\n");
			writer.write("titleTtf=" + scheme.getTitleFontPath() + "\n");
			writer.write("contentFontTf=" + scheme.getBodyFontPath() + "\n");
			writer.write("numberFont=" + scheme.getNumberFontPath() + "\n");
			// The time of saving is written here; it is not taken from the scheme.
			writer.write("updateTime=" + System.currentTimeMillis() + "\n");
			writer.write("fontStyleName=" + scheme.getDefaultSchemeName() + "\n");
			// The touch points need at least two entries and the shadow offsets at least two
			// values. Otherwise an ArrayIndexOutOfBoundsException escapes after part of the file
			// is written, although the writer is still closed.
			PointF[] points = scheme.getTouchPoints();
			writer.write("pointX=" + points[0].x + "\n");
			writer.write("pointY=" + points[0].y + "\n");
			writer.write("secondPointX=" + points[1].x + "\n");
			writer.write("secondPointY=" + points[1].y + "\n");
			float[] offsets = scheme.getShadowOffsets();
			writer.write("shadowOffsX=" + offsets[0] + "\n");
			writer.write("shadowVerticalOff=" + offsets[1] + "\n");
		} finally {
			close(writer);
		}
	}

	/**
	 * An IOException from close is logged at debug level and not rethrown, so the caller never
	 * sees it.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.debug(e);
			}
		}
	}
}
