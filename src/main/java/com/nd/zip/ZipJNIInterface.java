package com.nd.zip;

import com.nd.android.pandareader.util.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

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
	 * 解压指定文件条目到指定路径. The native library (libunzip) is not shipped, so the entry is
	 * unpacked here with Ant's zip reader, which takes the entry-name charset as the library did.
	 * @param zipFile
	 * @param entryName 文件条目
	 * @param outputFile 目标文件
	 * @param charset 文件条目名称编码格式
	 * @return 是否解压成功
	 */
	public static boolean UnZip(String zipFile, String entryName,
			String outputFile, String charset) {
		try (ZipFile zip = new ZipFile(zipFile, charset)) {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				return false;
			}
			try (InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(outputFile)) {
				in.transferTo(out);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
