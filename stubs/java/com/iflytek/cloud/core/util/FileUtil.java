/*
 * Stand-in for the iFlytek MSC SDK's file helper (SDK core not in this tree): saves recorded audio.
 */
package com.iflytek.cloud.core.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileUtil {

	public static boolean saveAudio(ConcurrentLinkedQueue<byte[]> audio, String path) {
		if (audio == null) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			for (byte[] block : audio) {
				out.write(block);
			}
			return true;
		} catch (IOException e) {
			Logger.debug(e.toString());
			return false;
		}
	}
}
