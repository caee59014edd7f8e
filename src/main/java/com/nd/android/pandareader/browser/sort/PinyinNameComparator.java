/*
 * Compares ComicViewState page titles, or the String.valueOf of any other objects, with the text
 * after the last dot removed. It walks the two titles character by character: CJK ideographs are
 * ranked by a lookup table read from a raw resource, and every other difference uses raw char
 * values, so case matters. There is no digit-only rule. If the table cannot be read, every pair
 * compares equal.
 */
package com.nd.android.pandareader.browser.sort;

import android.content.Context;

import com.nd.android.pandareader.bookread.ndb.ComicViewState;
import com.nd.android.wscc.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

/**
 * 文件名拼音排序(查字典排序)
 */
public final class PinyinNameComparator implements ResettableComparator<Object> {

    /**
     * One short per code point from 0x4E00 to 0x9FA5, indexed by code point minus 0x4E00. It is
     * null when loading failed.
     */
    private short[] pinyinTable = null;

    public PinyinNameComparator(Context c) {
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
        if (pinyinTable == null) {
            return 0;
        }

        String name1 = null;
        String name2 = null;

		if (o1 instanceof ComicViewState && o2 instanceof ComicViewState)
		{
			// A title may be null. The checks below order a null title before any non-null one.
			name1 = ((ComicViewState) o1).pageTitle;
			name2  =((ComicViewState) o2).pageTitle;
		} else {
			// String.valueOf never returns null, so on this branch the null checks below do not
			// fire.
			name1 = String.valueOf(o1);
			name2 = String.valueOf(o2);
		}

        if (name1 == null && name2 == null) {
            return 0;
        } else if (name1 == null && name2 != null) {
            return -1;
        } else if (name1 != null && name2 == null) {
            return 1;
        }

        //去掉后缀名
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

            // Raw difference: 'B' vs 'a' returns 66 - 97 = -31.
            return ch1 - ch2;
        }

        // When one title is a prefix of the other, the shorter sorts first.
        return len1 - len2;
    }

}
