/*
 * Small helpers: storing the auto-login session in the "setting" preferences file, lenient number
 * parsing with fallbacks, MD5 hex digests, and trimming or checking strings for file names and
 * book titles.
 */
package com.nd.android.pandareaderlib.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MiscUtils {

	/**
	 * Both session methods are synchronized on the MiscUtils class, so a save and a read never
	 * interleave.
	 */
	public static synchronized void saveAutoLoginSession(String session, Context context) {
		Logger.debugLocation();
		SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
		editor.putString("AutoLoginSession", session);
		editor.commit();
	}
	
	public synchronized static String getAutoLoginSession(Context context) {
	    SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	    return prefs.getString("AutoLoginSession", null);
	}

	public static int parseIntOr(String s, int orValue) {
	    try {
	        // Any failure, including a null or non-numeric string, yields orValue; "12a" with
	        // fallback 5 returns 5.
	        return Integer.parseInt(s);
	    } catch (Exception ex) {
	    }
	    return orValue;
	}
	
	public static long parseLongOr(String s, long orValue) {
	    try {
	        return Long.parseLong(s);
	    } catch (Exception ex) {
	    }
	    return orValue;
	}
	
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] bytes = digest.digest();
			s = "";
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF avoids sign extension, and a single hex digit gets a leading
				// zero, so byte 0x0A becomes "0a" and the digest is 32 lowercase hex characters.
				String code = Integer.toHexString(bytes[i] & 0xFF);
				if (code.length() == 1) s += "0";
				s += code;
			}
			return s;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	public static String removeFileNameChars(String fileName) {
		// Deletes only the characters : * ? < > | and then trims, so "a:b?.txt " becomes "ab.txt".
		Pattern p = Pattern.compile("[:*?<>|]");
		Matcher m = p.matcher(fileName);
		return m.replaceAll("").trim();
	}
	
	public static String trimSpaces(String regCode) {
		int beginIndex = 0;
		while (beginIndex <= regCode.length() - 1) {
			if (regCode.charAt(beginIndex) == ' ' || regCode.charAt(beginIndex) == '　')
				beginIndex++;
			else
				break;
		}
		if (beginIndex < regCode.length()) {
			int endIndex = regCode.length() - 1;
			while (endIndex >= beginIndex) {
				if (regCode.charAt(endIndex) == ' ' || regCode.charAt(endIndex) == '　')
					endIndex--;
				else
					break;
			}
			if (endIndex < beginIndex) return "";
			else if (beginIndex == 0 && endIndex == regCode.length() - 1) return regCode;
			else return regCode.substring(beginIndex, endIndex + 1);
		} else
			return "";
	}
	
	public static boolean hasBookTitleMarks(String title) {
		return title.contains("《") && title.contains("》");
	}
	
	public static boolean endsWithAnyIgnoreCase(final String s, final String[] ends) {
		if (s != null) {
			for (String end: ends) {
				// Only s is lowercased, so entries in ends must already be lowercase to match.
				if (s.toLowerCase().endsWith(end)) {
					return true;
				}
			}
		}
		return false;
	}

}
