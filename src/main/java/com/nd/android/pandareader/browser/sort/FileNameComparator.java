/*
 * Compares files, zip entries, FileItems or any other objects by name with the extension removed.
 * Names made only of digits are ordered by length, then by their first differing digit. Other
 * names go character by character, with CJK ideographs ranked by a lookup table read from a raw
 * resource. If the table fails to load, every pair compares equal.
 */
package com.nd.android.pandareader.browser.sort;

import android.content.Context;

import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.wscc.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

/**
 * 文件名拼音排序(查字典排序)
 */
public final class FileNameComparator implements ResettableComparator<Object> {
	/**
	 * One entry per code point from 0x4E00 to 0x9FA5, indexed by code point minus 0x4E00 (0x9FA5 -
	 * 0x4E00 + 1 = 20902). It is null when loading failed.
	 */
	private short[] pinyinTable = null;

	public FileNameComparator(Context c) {
		pinyinTable = new short[20902];
		try {
			DataInputStream dis = new DataInputStream(
					new BufferedInputStream(c.getResources().openRawResource(R.raw.pinyin)));
			for (int j = 0; j < 20902; j++)
				this.pinyinTable[j] = dis.readShort();
			dis.close();
		} catch (Exception e) {
			this.pinyinTable = null;
		}
	}

	public void reset() {
	}

	public int compare(Object o1, Object o2) {
		// With no table every pair is equal, so a stable sort keeps the input order.
		if (pinyinTable == null) {
			return 0;
		}

		String name1 = null;
		String name2 = null;

		if (o1 instanceof ZipEntry && o2 instanceof ZipEntry) {
			ZipEntry item1 = (ZipEntry) o1;
			ZipEntry item2 = (ZipEntry) o2;

			name1 = item1.getName();
			name2 = item2.getName();

		} else if (o1 instanceof File && o2 instanceof File) {
			File item1 = (File) o1;
			File item2 = (File) o2;

			name1 = item1.getName();
			name2 = item2.getName();
		} else if (o1 instanceof FileItem && o2 instanceof FileItem) {
			// FileItems are compared by path, not by bare name.
			FileItem item1 = (FileItem) o1;
			FileItem item2 = (FileItem) o2;

			name1 = item1.getPath();
			name2 = item2.getPath();
		} else {
			// String.valueOf turns a null object into "null", so the null checks below only catch
			// null names from the typed branches.
			name1 = String.valueOf(o1);
			name2 = String.valueOf(o2);
		}

		// A null name sorts before a non-null one.
		if (name1 == null && name2 == null) {
			return 0;
		} else if (name1 == null && name2 != null) {
			return -1;
		} else if (name1 != null && name2 == null) {
			return 1;
		}

		// 去掉后缀名
		int pos = name1.lastIndexOf(".");
		if (!name1.equals("") && pos != -1) {
			name1 = name1.substring(0, pos);
		}

		pos = name2.lastIndexOf(".");
		if (!name2.equals("") && pos != -1) {
			name2 = name2.substring(0, pos);
		}

		final int len1 = name1.length();
		final int len2 = name2.length();

		// [0-9]* also matches "", so two empty names compare equal here. Digits are unaffected by
		// the case folding, and equal-length names differ at their first unequal digit. For
		// example, "9" vs "10" returns 1 - 2 = -1.
		if (isNumeric(name1) && isNumeric(name2)) // 都是数字
		{
			if (len1 == len2) {
				final int min = Math.min(len1, len2);
				for (int i = 0; i < min; i++) {
					final char ch1 = name1.charAt(i);
					final char ch2 = name2.charAt(i);
					if (ch1 != ch2) {
						final char upperFirst = Character.toUpperCase(ch1);
						final char upperSecond = Character.toUpperCase(ch2);
						if (upperFirst != upperSecond) {
							final char lowerFirst = Character.toLowerCase(upperFirst);
							final char lowerSecond = Character.toLowerCase(upperSecond);
							if (lowerFirst != lowerSecond) {
								return lowerFirst - lowerSecond;
							}
						}
					}
				}
			}
			return len1 - len2;
		} else {
			for (int i = 0; i < len1 && i < len2; i++) {
				final char ch1 = name1.charAt(i);
				final char ch2 = name2.charAt(i);

				if (ch1 == ch2)
					continue;

				// When both characters are ideographs, the larger table value sorts later.
				if (ch1 >= 0x4e00 && ch1 <= 0x9fa5 && ch2 >= 0x4e00 && ch2 <= 0x9fa5) // 都是汉字
					return pinyinTable[ch1 - 0x4e00] > pinyinTable[ch2 - 0x4e00] ? 1 : -1;
				else if (!(ch1 >= 0x4e00 && ch1 <= 0x9fa5 || ch2 < 0x4e00 || ch2 > 0x9fa5)) // 只有第二个是汉字
					return -1;
				else if (ch1 >= 0x4e00 && ch1 <= 0x9fa5 && (ch2 < 0x4e00 || ch2 > 0x9fa5))
					return 1;

				// Other differences use raw char values, so case matters: 'B' vs 'a' returns 66 -
				// 97 = -31.
				return ch1 - ch2;
			}
			// When one name is a prefix of the other, the shorter sorts first: "ab" vs "abc"
			// returns -1.
			return len1 - len2;
		}
	}

	/**
	 * The pattern is compiled on every call, and the empty string counts as numeric.
	 */
	private static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
