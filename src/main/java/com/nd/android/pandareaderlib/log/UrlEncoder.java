/*
 * Produces application/x-www-form-urlencoded text. Letters, digits and . - * _ are copied and
 * spaces become '+'. Each run of other characters is converted to bytes in the given charset and
 * written as uppercase %XX escapes.
 */
package com.nd.android.pandareaderlib.log;

import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
	
	/**
	 * 按 "application/x-www-form-urlencoded" 格式，使用指定的编码对字符串进行 URL 编码。
	 * 字母、数字及 '-'、'_'、'.'、'*' 不编码，空格编码为 '+'，其余字符按指定编码的字节转为 %XX（如 '+' 为 '%2B'）。
	 * 如果不支持所指定的 enc 编码，则抛出 UnsupportedEncodingException。
	 */
	public static String urlEncode(String s, String enc) throws UnsupportedEncodingException {
		if (s == null || enc == null) 
		{
			throw new NullPointerException();
		}
		// Fails early if the encoding is not supported
		"".getBytes(enc);
		StringBuffer buf = new StringBuffer();
		// Start index of the current run of characters needing escape, or -1; encoding a whole run
		// at once keeps surrogate pairs together so they convert as one character.
		int start = -1;
		for (int i = 0; i<s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| " .-*_".indexOf(c) >= 0) {
				if (start >= 0) {
					appendPercentEncoded(s.substring(start, i), buf, enc);
					start = -1;
				}
				if (c != ' ') buf.append(c);
				else buf.append('+');
			} else {
				if (start < 0) start = i;
			}
		}
		// Flushes a run that reaches the end of the string, e.g. a trailing "é" encodes as %C3%A9
		// in UTF-8.
		if (start >= 0) appendPercentEncoded(s.substring(start, s.length()), buf, enc);
		return buf.toString();
	}
	
	private static void appendPercentEncoded(String s, StringBuffer buf, String enc) throws UnsupportedEncodingException {
		byte[] bytes = s.getBytes(enc);
		for (int j = 0; j < bytes.length; j++) {
			buf.append('%');
			char ch = "0123456789ABCDEF".charAt((bytes[j] & 0xF0) >> 4);
			buf.append(ch); 
			ch = "0123456789ABCDEF".charAt(bytes[j] & 0x0F);
			buf.append(ch);
		}
	}
}
