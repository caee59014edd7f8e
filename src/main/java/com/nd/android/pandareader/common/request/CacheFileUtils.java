/*
 * Reads a whole file into memory and writes byte arrays to files on background threads; errors are
 * logged, not thrown.
 */
package com.nd.android.pandareader.common.request;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class CacheFileUtils {

	/**
	 * Returns null for a null or missing file and on any read error. An existing empty file gives
	 * an empty array.
	 */
	public static byte[] readBytes(File f) {
		if (null == f || !f.exists()) {
			return null;
		}

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		byte[] b = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(f));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bos = new BufferedOutputStream(out);
			int block = 2 * 1024;
			byte[] buff = new byte[block];
			while ((block = bis.read(buff, 0, block)) != -1) {
				bos.write(buff, 0, block);
			}
			bos.flush();
			b = out.toByteArray();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (null != bos) {
				try {
					bos.close();
				} catch (Exception e) {
					Logger.verbose(e);
				}
			}

			if (null != bis) {
				try {
					bis.close();
				} catch (Exception e) {
					Logger.verbose(e);
				}
			}
		}

		return b;
	}

	/**
	 * Null or empty data and an empty path are ignored. Each call starts its own thread, so two
	 * writes to one path run in no set order.
	 */
	public static void writeBytesAsync(byte[] bytes, String cachedPath) {
		if (null == bytes || bytes.length <= 0 || TextUtils.isEmpty(cachedPath)) {
			return;
		}

		File file = new File(cachedPath);
		new Thread(new FileWriteTask(bytes, file)).start();
	}
}
