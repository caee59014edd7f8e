/*
 * Compares zip entries and files by bare name, and other objects by String.valueOf. It walks the
 * two names character by character: CJK ideographs are ranked by a lookup table, and ASCII letters
 * of opposite case are folded. Unlike FileNameComparator it does not strip extensions and has no
 * digit-only rule. The table is read from a raw resource through ApplicationInit.appContext each
 * time an instance is built. BookShelfComparator and FileTimeComparator build one each.
 */
package com.nd.android.pandareader.browser.sort;

import android.util.Log;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.zip.ZipEntry;

/**
 * 文件名拼音排序(查字典排序)
 */
public class PinyinFileComparator implements ResettableComparator<Object> {
	/**
	 * One short per code point from 0x4E00 to 0x9FA5. It is null when loading failed, and then
	 * every pair compares equal.
	 */
	private short[] pinyinTable = null;
	private static final String TAG = AppUtils.getBracketedClassName(PinyinFileComparator.class);

	/**
	 * A null application context or a short resource lands in the catch, which logs the error and
	 * leaves the table null.
	 */
	public PinyinFileComparator() {
		pinyinTable = new short[20902];
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(ApplicationInit.appContext.getResources()
					.openRawResource(R.raw.pinyin)));
			for (int j = 0; j < 20902; j++)
				this.pinyinTable[j] = dis.readShort();
			dis.close();
		} catch (Exception e) {
			this.pinyinTable = null;
			Log.e(TAG, "[ComparatorFileByPinyin]", e);
		}
	}

	public final void reset() {
	}

	public int compare(Object o1, Object o2) {
		if (pinyinTable == null) {
			return 0;
		}

		String name1 = null;
		String name2 = null;

		// Only bare names are compared, so same-named files in different directories compare as 0.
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
		} else {
			name1 = String.valueOf(o1);
			name2 = String.valueOf(o2);
		}

		final int len1 = name1.length();
		final int len2 = name2.length();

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
			else if (ch1 >= 'A' && ch1 <= 'Z' && ch2 >= 'a' && ch2 <= 'z') // 统一大小写
			{
				final char tmp = (char) (ch1 + 'a' - 'A');
				if (tmp != ch2)
					return tmp - ch2;
			} else if (ch2 >= 'A' && ch2 <= 'Z' && ch1 >= 'a' && ch1 <= 'z') {
				final char tmp = (char) (ch2 + 'a' - 'A');
				if (tmp != ch1)
					return ch1 - tmp;
			}

			// Other differences use raw char values.
			return ch1 - ch2;
		}

		// When one name is a prefix of the other, the shorter sorts first.
		return len1 - len2;
	}
}
