/*
 * XOR-scrambles byte arrays with an int key, using a native xor routine when it works and a Java
 * loop when the native call throws. loadNativeLibrary should run first: it checks for a working
 * native routine, then tries a cached encypt.so in the app files directory, and finally copies
 * encypt.so from the assets and loads it.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;
import android.util.Log;

import com.nd.android.pandareaderlib.io.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class uses the native method to encrypt or decrypt data.
 *
 */
public class Encypt {
	private static final String logTag = ImageUtils.tagFor(Encypt.class);
	
	public static byte[] crypt(byte[] data, int encKey) {
		return cryptWithLength(data, encKey, data == null ? 0 : data.length);
	}
	
	public static byte[] cryptWithLength(byte[] data, int encKey, int length) {
		// A key of 0, null data or a zero length returns the input untouched, so unencrypted
		// content passes straight through.
		if (encKey == 0 || data == null || length == 0) return data;
		
		try {
			byte[] enc = xor(data, length, encKey);
			data = enc;
		} catch (Throwable e) {
			byte[] enc = xorFallback(data, encKey);
			data = enc;
		}
		return data;
	}
	
	/* We'll use a native method to do the xor.
	 * Load the encypt.so library */
	public static void loadNativeLibrary(Context context) {
		try {
			/*
			 * First, we'll check if there's already an encypt library that we
			 * can use.
			 */
			if (!verifyNativeXor()) {
				String encyptLib = null;
				File encyptLibPath = context.getFilesDir();
				if (encyptLibPath.exists() == false)
					encyptLibPath.mkdirs();
				
				encyptLib = encyptLibPath.getAbsolutePath() + File.separator + "encypt.so";
				File encrypt = new File(encyptLib);
				if (encrypt.exists()) {
					loadLibraryFile(encyptLib);
					if (verifyNativeXor()) return;
				}
				
				InputStream input = null;
				OutputStream output = null;
				try {
					String path = "jni" + File.separator + "encypt.so";
					input = context.getAssets().open(path);
					output = new FileOutputStream(encrypt);
					ImageUtils.copyStream(input, output);
					loadLibraryFile(encyptLib);
					Log.i(logTag, "[loadLibrary]" + encyptLib);
				} finally {
					if (input != null) input.close();
					if (output != null) output.close();
				}
			}
		} catch (Throwable e) {
			Log.e(logTag, "fail to load encypt library.", e);
		}
	}
	
	/**
	 * Runs both implementations on a fixed sample and returns true only when the native output
	 * matches the Java output byte for byte. A native failure counts as false.
	 */
	private static boolean verifyNativeXor() {
		byte[] bytes = ByteUtils.toBytes(12345678);
		try {
			byte[] n = xor(bytes, bytes.length, 987654);
			byte[] j = xorFallback(bytes, 987654);
			
			if (n.length != j.length) return false;
			
			for (int i = 0; i < n.length; i ++) {
				if (n[i] != j[i]) return false;
			}
			return true;
		} catch (Throwable e) {
			// just return false;
		}
		return false;
	}

	/**
	 * Changes data in place. Each group of four bytes is XORed with the key bytes in the reverse
	 * of toBytes order, and any bytes after the last full group stay unchanged, e.g. the last 2 of
	 * 10.
	 */
	private static byte[] xorFallback(byte[] data, int encKey) {
		byte[] encKeyBytes = ByteUtils.toBytes(encKey);
		int length = data.length - data.length % 4; 
		for (int i = 0; i < length; i += 4) {
			data[i] ^= encKeyBytes[3];
			data[i + 1] ^= encKeyBytes[2];
			data[i + 2] ^= encKeyBytes[1];
			data[i + 3] ^= encKeyBytes[0];
		}
		return data;
	}
	
	private static void loadLibraryFile(String enc) {
		try {
			System.load(enc);
		} catch (Throwable e) {
			Log.e(logTag, "[load]", e);
		}
	}
	
	private static native byte[] xor(byte[] data, int length, int encKey);
}
