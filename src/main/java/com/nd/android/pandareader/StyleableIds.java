/*
 * Groups attribute resource ids into public constant arrays. galleryItem names its single platform
 * attribute by symbol, while every other array lists literal ids.
 */
package com.nd.android.pandareader;

public final class StyleableIds {
    
    /** Gallery item background (android:galleryItemBackground). */
    public static final int[] galleryItem = new int[] {
        android.R.attr.galleryItemBackground
    };
    
    /**
     * The entries in every group are in ascending numeric order.
     */
    public static final int[] styleableGroupA = new int[] {
        2130771969,
        2130771970,
        2130771971
    };
    
    /**
     * The ids 2130771981 and 2130771982 also appear in styleableGroupE, so the groups overlap
     * rather than splitting one range.
     */
    public static final int[] styleableGroupB = new int[] {
        2130771981,
        2130771982,
        2130771997,
        2130771998,
        2130771999,
        2130772000,
        2130772001
    };
    
    public static final int[] styleableGroupC = new int[] {
        2130772002,
        2130772003,
        2130772004,
        2130772005,
        2130772006,
        2130772007,
        2130772008,
        2130772009,
        2130772010,
        2130772011,
        2130772012,
        2130772013,
        2130772014,
        2130772015,
        2130772016,
        2130772017,
        2130772018,
        2130772019,
        2130772020
    };
    
    /**
     * Unlike the other literal groups, its single value lies outside the 2130771968 to 2130772039
     * span they cover.
     */
    public static final int[] styleableGroupD = new int[] {
        16842828
    };
    
    public static final int[] styleableGroupE = new int[] {
        2130771979,
        2130771980,
        2130771981,
        2130771982,
        2130771983,
        2130771984,
        2130771985,
        2130771986
    };
    /**
     * Jumps from 2130771996 to 2130772021. The values in between belong to styleableGroupB (up to
     * 2130772001) and styleableGroupC (2130772002 to 2130772020).
     */
    public static final int[] styleableGroupF = new int[] {
        2130771994,
        2130771995,
        2130771996,
        2130772021,
        2130772022,
        2130772023,
        2130772024,
        2130772025,
        2130772026,
        2130772027,
        2130772028,
        2130772029,
        2130772030,
        2130772031,
        2130772032,
        2130772033,
        2130772034,
        2130772035,
        2130772036,
        2130772037,
        2130772038,
        2130772039
    };
    public static final int[] styleableGroupG = new int[] {
        2130771987,
        2130771988,
        2130771989,
        2130771990
    };
    
    /**
     * Its first entry, 2130771979, is also the first entry of styleableGroupE.
     */
    public static final int[] styleableGroupH = new int[] {
        2130771979,
        2130771991,
        2130771992,
        2130771993
    };

    public static final int[] styleableGroupI = new int[] {
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978
    };
    public static final int[] styleableGroupJ = new int[] {
        2130771968
    };
    
}
