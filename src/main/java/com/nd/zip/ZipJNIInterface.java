package com.nd.zip;

import com.nd.android.pandareader.util.AppUtils;

public class ZipJNIInterface {

	static {
		// The static block loads the native library before any native method here can be called.
		AppUtils.loadNativeLibrary("unzip");
	}
	
	/**
	 * 获取Zip文件的条目
	 * @param zipFile Zip文件路径
	 * @return Zip文件中的文件条目
	 */
	public static native Object getZipEntries(String zipFile);

	/**
	 * 解压指定文件条目到指定路径
	 * @param zipFile
	 * @param destDir 目标路径
	 * @param entryName 文件条目
     * @param charset 文件条目名称编码格式
	 * @return 是否解压成功
	 */
	public static native boolean UnZip(String zipFile, String destDir,
			String entryName, String charset);
}
