package com.nd.android.smartupdate.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 (lower-case hex) of an installed package's APK, by which the update server tells which
 * build is installed; empty when it cannot be read.
 */
public final class AppMd5Util {
	private AppMd5Util() {
	}

	public static String getPackageMd5(Context context, String packageName) {
		try {
			String apk = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
