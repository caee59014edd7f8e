/*
 * Maps paths relative to the app directory onto absolute paths on the primary external volume, a
 * detected secondary volume or an internal data directory, and maps them back. chooseStorage
 * refreshes secondaryDir and joins each base with the app directory and the relative path. It then
 * picks the first volume with enough free space and, for the external ones, write access. The
 * resolve methods build on it, and toRelativePath undoes the join. The app directory and package
 * names are settable, but getRelativeDir and getDataPath cache values derived from them on first
 * use, so the setters must run before that.
 */
package com.nd.android.pandareaderlib.util.storage;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public final class StorageUtils {
	/**
	* 外部存储基路径
	*/
	public final static String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	* 第二外部存储基路径
	*/
	public static String secondaryDir = null;
	
	/**
	* 内部存储基路径
	*/
	public final static String internalDir = Environment.getDataDirectory().getAbsolutePath();

	/*
	* 应用程序目录名
	* 
	*/
	private static String appDirName = "/91PandaReader";
	
	/**
	 * 包名
	 */
	private static String packageName = "com.nd.android.pandareader";
	
	/*
	* 数据路径
	* 
	*/
	public static String getDataPath()
	{
		if (TextUtils.isEmpty(cachedBasePath))
		{
			// With the defaults this is /data/com.nd.android.pandareader/91PandaReader. It is
			// cached, so later setter calls leave it unchanged; callers put internalDir in front
			// of it.
			cachedBasePath = "/data/" + packageName + appDirName;
		}
		return cachedBasePath;
	}


	private static String cachedRelativeDir = null;
	private static String cachedBasePath = null;
	

	/*
	* 获取路径
	* 
	*/
	private static String getRelativeDir() {
		if (TextUtils.isEmpty(cachedRelativeDir)) {
			String appDirNameStr = appDirName;
			// Strips the leading separator, so the default cached value is 91PandaReader. The
			// matches in toRelativePath and the resolve methods wrap it as "/"+dir or dir+"/".
			if (appDirName.startsWith(File.separator)) {
				appDirNameStr = appDirName.substring(1);
			}
			cachedRelativeDir = appDirNameStr;
		}
		return cachedRelativeDir;
	}

	public static String getAppDirName() {
		return appDirName;
	}

	public static void setAppDirName(final String dirName) {
		if (!TextUtils.isEmpty(dirName)) {
			String dirNameStr = dirName;
			// A leading separator is added because callers append appDirName straight after a base
			// path, so "books" becomes "/books"; empty names are ignored.
			if (!dirName.startsWith(File.separator)) {
				dirNameStr = File.separator + dirName;
			}
			appDirName = dirNameStr;
		}
	}
	
	public static void setPackageName(final String PackageName) {
		// Empty names are ignored; getDataPath caches its value on first use, so this must come
		// earlier to take effect.
		if (!TextUtils.isEmpty(PackageName)) {
			packageName = PackageName;
		}
	}

	/**
	* 为相对路径选择存储器。
	* @param relative 相对路径
	* @param size 可用空间下限（以byte为单位）
	* @return 存储器描述信息
	*/
	public static synchronized StorageLocation chooseStorage(String relative, long size) {
		// Runs on every call, so secondaryDir follows the current environment and writability and
		// may be null.
		detectSecondaryStorage();
		// relative must be non-null; a slash is added when it lacks one, so "books/a.txt" gives
		// externalDir + "/91PandaReader/books/a.txt".
		String external = externalDir + appDirName
			+ ((relative.startsWith("/")) ? relative : ("/" + relative));
		String secondaryPath = secondaryDir + appDirName
			+ ((relative.startsWith("/")) ? relative : ("/" + relative));
		String internal = internalDir + getDataPath()
			+ ((relative.startsWith("/")) ? relative : ("/" + relative));

		File externalFile = new File(external);
		File secondaryFile = new File(secondaryPath);
		File internalFile = new File(internal);

		boolean eE = externalFile.exists();
		boolean sE = secondaryFile.exists();
		boolean iE = internalFile.exists();
		StorageLocation result = null;
		// Runs at most once; each break ends the search as soon as a location is chosen, and a
		// secondary volume without room falls through to the internal check.
		while (true)
		{
			StatFs statf = new StatFs(externalDir);
			Long available = new Long(statf.getAvailableBlocks());
			// The file's current length counts as reusable: 1,000 free blocks of 4,096 bytes plus
			// a 500,000-byte file is 4,596,000, enough for size 4,500,000. Boxing to Long keeps
			// the product in long arithmetic. The strict test means size 0 still needs a free or
			// existing byte.
			if (available * statf.getBlockSize() + externalFile.length() > size && canWriteExternal())
			{
				// externalPath and internalPath are filled only for copies that already exist;
				// path is the chosen target whether or not it exists.
				result = new StorageLocation(external, eE ? external : null, iE ? internal : null, eE, iE, true);
				break;
			}
			else if (!TextUtils.isEmpty(secondaryDir))
			{
				long secondarySize = 0;
				if (!TextUtils.isEmpty(secondaryDir))
				{
					StatFs secondaryfs = new StatFs(secondaryDir);
					secondarySize = new Long(secondaryfs.getAvailableBlocks()) * secondaryfs.getBlockSize();
				}
				if (secondarySize + secondaryFile.length() > size && canWriteSecondary())
				{
					result = new StorageLocation(secondaryPath, sE ? secondaryPath : null, iE ? internal : null, sE, iE, true);
					break;
				}
			}
			statf = new StatFs(internalDir);
			available = new Long(statf.getAvailableBlocks());
			
			if (available * statf.getBlockSize() + internalFile.length() > size)
			{
				result = new StorageLocation(internal, eE ? external : null, iE ? internal : null, eE, iE, true);
			}
			else
			{
				// No volume has room, so path is null and usable is false, while the flags still
				// report existing copies on primary external and internal storage.
				result = new StorageLocation(null, eE ? external : null, iE ? internal : null, eE, iE, false);
			}

			break;
		}
		return result;
	}

	/**
	* 获取存储目录
	* @return 本应用程序在SDCard(/data/data)上对应的目录。
	* 如 未检测到外部存储器, 则返回内部存储器上的数据存储区。
	*/
	public static synchronized String getStorageDir() {
		String result = "";
		// Any mounted external volume wins, even when full; mkdir makes only the last directory
		// level, and the path is returned either way.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 设置$SDCARD/appDirName为根目录
			File dir = new File(externalDir + appDirName);
			if (!dir.exists()) {
				dir.mkdir();
			}
			result = externalDir + appDirName;
		}
		else {
			File dir = new File( internalDir + getDataPath());
			if (!dir.exists()) {
				dir.mkdir();
			}
			result = internalDir + getDataPath();
		}
		return result;
	}
	
	/**
	 * 获取SD卡上应用目录
	 */
	public static String getExternalAppDir() {
		return externalDir + appDirName;
	}
	
	/**
	 * 获取/data/data目录下的应用目录
	 */
	public static String getInternalAppDir() {
		return internalDir + getDataPath();
	}
	
	/**
	* 将绝对路径转换为适用于SD卡或/data/data目录的相对路径。如果无法转换，则返回原始绝对路径。
	* 该函数为resolvePath函数之反操作，两者的使用方式好比Serialize和DeSerialize之间的关系
	* @param absolute 绝对路径
	* @return 相对路径
	*/
	public static synchronized String toRelativePath(String absolute) {
		// Null or empty input gives "". A path that is not under a known base (or /sdcard), or
		// that lacks the app directory followed by a slash, comes back unchanged.
		String result = absolute;
		if (absolute == null || absolute.length() == 0) {
			result = "";
		}
		else if (!((absolute.toLowerCase().startsWith(externalDir.toLowerCase() + "/")) || 
				absolute.toLowerCase().startsWith("/sdcard".toLowerCase() + "/") ||
				(!TextUtils.isEmpty(secondaryDir) && absolute.toLowerCase().startsWith(secondaryDir.toLowerCase() + "/")) || 
				absolute.toLowerCase().startsWith(internalDir.toLowerCase() + "/"))
				|| (absolute.toLowerCase().indexOf(getRelativeDir().toLowerCase() + "/") < 0)) {
			// 无法转换，保持原路径
		}
		else {
			// Cuts through the first case-insensitive "/" + app directory, keeping the slash after
			// it: with externalDir /mnt/sdcard, "/mnt/sdcard/91PandaReader/books/a.txt" becomes
			// "/books/a.txt".
			int preamble = absolute.toLowerCase().indexOf("/" + getRelativeDir().toLowerCase());
			result = absolute.subSequence(preamble + ("/" + getRelativeDir()).length(), absolute.length()).toString();
		}
		return result;
	}

	/**
	* SD卡中是否存在指定文件路径。此函数与resolvePath的区别在于该函数不会在不存在的情况下自行创建目录，
	* 所以性能比resolvePath稍好
	* @param relative 相对路径
	* @return 对应的实际文件/data/data路径。
	* 如果不存在，则返回null。
	*/
	public static synchronized String resolveExistingPath(String relative) {
		// An absolute path already under the external or internal base and inside the app
		// directory is returned as given, without checking that it exists.
		String result = relative;
		if (relative == null || relative.equals("")) {
			result = "";
		}
		else if ((relative.toLowerCase().startsWith(externalDir.toLowerCase() + "/") || 
				relative.toLowerCase().startsWith(internalDir.toLowerCase() + "/"))
				&& (relative.toLowerCase().indexOf(getRelativeDir().toLowerCase() + "/") >= 0)) {}
		else {
			result = null;
			// Size 0 is passed only to collect existence flags; the chosen path is ignored, and
			// null is returned when no copy exists.
			StorageLocation location = chooseStorage(relative, 0);
			if (location.existsInExternal) {
				result = location.externalPath;
			}
			else if (location.existsInInternal) {
				result = location.internalPath;
			}
			else if (relative.toLowerCase().startsWith(externalDir.toLowerCase() + "/") || 
					relative.toLowerCase().startsWith(internalDir.toLowerCase() + "/")) {
				// An absolute path under a base but outside the app directory is returned
				// unchanged when no joined candidate exists.
				result = relative;
			}
		}
		return result;
	}

	/**
	* 获取当前应用程序数据目录下指定相对路径文件的绝对路径。
	* @param relative 相对路径
	* @return 对应的实际文件存储路径。
	*/
	public static synchronized String resolvePath(String relative) {
		String result;
		if (relative == null) {
			result = null;
		}
		else if ((relative.toLowerCase().startsWith(externalDir.toLowerCase() + "/") || (secondaryDir != null && relative.toLowerCase().startsWith(secondaryDir.toLowerCase() + "/")) || 
				relative.toLowerCase().startsWith(internalDir.toLowerCase() + "/"))
				&& (relative.toLowerCase().indexOf(getRelativeDir().toLowerCase() + "/") >= 0)) {
			result = relative;
		}
		else {
			// An existing copy is preferred; an empty relative comes back as "" here, so no
			// directory is created for it.
			result = resolveExistingPath(relative);
			if (result == null) {
				result = getStorageDir() + (relative.startsWith("/") ? relative : ("/" + relative));
				// Unlike resolveExistingPath, this makes the folder (a path ending in "/") or the file's folder.
				new File(relative.endsWith("/") ? result : new File(result).getParent()).mkdirs();
			}
		}
		return result;
	}

	/**
	* 获取当前应用程序数据目录（剩余空间大于指定值）下指定相对路径文件的绝对路径。
	* @param relative 相对路径
	* @param size 可用空间下限（以byte为单位）
	* @return 对应的实际文件存储路径。
	*/
	public static synchronized String resolvePathWithSize(String relative, long size) {
		String result = null;
		// Absolute paths are reduced first so chooseStorage can place them on whichever volume has
		// room; a path that cannot be reduced stays absolute and is joined after each base.
		relative = toRelativePath(relative);
		StorageLocation location = chooseStorage(relative, size);
		if (!TextUtils.isEmpty(location.getPath())) {
			result = location.getPath();
		}
		else {
			// No volume has size bytes free, so this falls back to resolvePath, which ignores
			// size.
			result = resolvePath(relative);
		}
		return result;
	}

	/**
	* 可用空间是否大于1MB。
	* @return 可用空间大于1MB则返回true，否则返回false。
	*/
	public static synchronized boolean hasFreeSpace() {
		boolean result = false;
		// toRelativePath("/") returns "/" unchanged, so this tests the app directory itself on
		// each volume against 1 MB, which is 1,048,576 bytes.
		StorageLocation location = chooseStorage(toRelativePath("/"), 1 * 1024 * 1024);
		if (!TextUtils.isEmpty(location.getPath())) {
			result = true;
		}
		return result;
	}

	/**
	* 判断是否在外部或内部存储上已存在相关路径。
	* @param relativePath 相对路径
	* @return 已存在返回true，否则返回false。
	*/
	public static synchronized boolean existsAnywhere(String relativePath) {
		boolean result = false;
		// Only the existence flags matter, so size 0 is passed; a secondary copy counts only when
		// chooseStorage settles on the secondary volume.
		StorageLocation location = chooseStorage(relativePath, 0);
		if (location.existsInExternal || location.existsInInternal) {
			result = true;
		}
		return result;
	}

	/**
	* 辅助函数。外部存储器是否可写。
	* @return 可写返回true，否则返回false。
	*/
	private static synchronized boolean canWriteExternal() {
		boolean result = false;
		File fdir = new File( externalDir + appDirName);
		// Checks the app directory rather than the volume root, so it is false until that
		// directory exists.
		result = fdir.canWrite();
		return result;
	}

	/**
	* 辅助函数。第二外部存储器是否可写。
	* @return 可写返回true，否则返回false。
	*/
	private static synchronized boolean canWriteSecondary() {
		boolean result = false;
		if (!TextUtils.isEmpty(secondaryDir))
		{
			File fdir = new File(secondaryDir + appDirName);
			result = fdir.canWrite();
		}
		return result;
	}

	/**
	* SD卡是否插入
	* @return 是否插入
	*/
	public static synchronized boolean isExternalMounted() {
		boolean result = false;
		boolean eE = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			eE = true;
		}
		result = eE;
		return result;
	}
	
	private static synchronized boolean isWritableDir(final String dir) {
		boolean result = false;
		
		if (!TextUtils.isEmpty(dir)) {
			File f = new File(dir);
			if (f.exists() && f.canWrite()) {
				result = true;
			}
		}
		
		return result;
	}
	
	private static synchronized boolean detectSecondaryStorage() {
		boolean result = false;
		
		// Cleared first so that a volume which is gone, or no longer writable, since the last call
		// is dropped.
		secondaryDir = null;
		
		String internalStorage = System.getenv("INTERNAL_STORAGE");
		String externalStorage = System.getenv("EXTERNAL_STORAGE");
		String externalStorage2 = System.getenv("EXTERNAL_STORAGE2");
		String externalFlashStorage = System.getenv("EXTERNAL_FLASH_STORAGE");
		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		
		boolean internalWritable = isWritableDir(internalStorage);
		boolean externalWritable = isWritableDir(externalStorage);
		boolean externalWritable2 = isWritableDir(externalStorage2);
		boolean externalFlashWritable = isWritableDir(externalFlashStorage);
		boolean secondaryWritable = isWritableDir(secondaryStorage);
		
		// The variable naming the primary external dir is skipped. The first other writable one,
		// in the order internal, external, external2, flash, secondary, becomes secondaryDir; if
		// no variable names it, secondaryDir stays null. Example: externalDir equals
		// EXTERNAL_STORAGE and only SECONDARY_STORAGE is writable, so that becomes secondaryDir.
		if (externalDir.equalsIgnoreCase(internalStorage)) {
			if (externalWritable) {
				secondaryDir = externalStorage;
			}
			else if (externalWritable2) {
				secondaryDir = externalStorage2;
			}
			else if (externalFlashWritable) {
				secondaryDir = externalFlashStorage;
			}
			else if (secondaryWritable) {
				secondaryDir = secondaryStorage;
			}	
		}
		else if (externalDir.equalsIgnoreCase(externalStorage)) {
			if (internalWritable) {
				secondaryDir = internalStorage;
			}
			else if (externalWritable2) {
				secondaryDir = externalStorage2;
			}
			else if (externalFlashWritable) {
				secondaryDir = externalFlashStorage;
			}
			else if (secondaryWritable) {
				secondaryDir = secondaryStorage;
			}	
		}
		else if (externalDir.equalsIgnoreCase(externalStorage2)) {
			if (internalWritable) {
				secondaryDir = internalStorage;
			}
			else if (externalWritable) {
				secondaryDir = externalStorage;
			}
			else if (externalFlashWritable) {
				secondaryDir = externalFlashStorage;
			}
			else if (secondaryWritable) {
				secondaryDir = secondaryStorage;
			}	
		}
		else if (externalDir.equalsIgnoreCase(externalFlashStorage)) {
			if (internalWritable) {
				secondaryDir = internalStorage;
			}
			else if (externalWritable) {
				secondaryDir = externalStorage;
			}
			else if (externalWritable2) {
				secondaryDir = externalStorage2;
			}
			else if (secondaryWritable) {
				secondaryDir = secondaryStorage;
			}	
		}
		else if (externalDir.equalsIgnoreCase(secondaryStorage)) {
			if (internalWritable) {
				secondaryDir = internalStorage;
			}
			else if (externalWritable) {
				secondaryDir = externalStorage;
			}
			else if (externalWritable2) {
				secondaryDir = externalStorage2;
			}
			else if (externalFlashWritable) {
				secondaryDir = externalFlashStorage;
			}	
		}
		
		result = !TextUtils.isEmpty(secondaryDir);
		
		return result;
	}

	public static final String exDir = externalDir;

	public static final String inDir = internalDir;

	public static final String rootPath = externalDir;

	public static String getFullPath(String relative) {
		return resolvePath(relative);
	}

	public static String getAbsolutePath(String relative) {
		return resolvePath(relative);
	}

	public static String getStoragePath(String relative) {
		return resolvePath(relative);
	}

	public static String getStoragePath(String relative, long size) {
		return resolvePathWithSize(relative, size);
	}

	public static String getAvailablePath(String relative, long size) {
		return resolvePathWithSize(relative, size);
	}

	/**
	 * The int size is widened to long, so requests above 2,147,483,647 bytes cannot be expressed
	 * here.
	 */
	public static String getWritePath(String relative, int size) {
		return resolvePathWithSize(relative, size);
	}

	public static String getReadPath(String relative) {
		return resolveExistingPath(relative);
	}

	public static boolean isStorageAvailable() {
		return hasFreeSpace();
	}

	public static boolean isUsingExternalStorage() {
		return isExternalMounted();
	}
}
