/*
 * Maps each cover size to its placeholder cover drawable: LARGE, whose value is 1, gets
 * bookcover_1, and DEFAULT or any other value gets bookcover_0.
 */
package com.nd.android.pandareader.common.view;

import com.nd.android.wscc.R;

public enum CoverSize {
    DEFAULT(0),
    LARGE(1);

    public final int value;

    private CoverSize(int value) {
        this.value = value;
    }

    public static int getCoverResId(CoverSize size) {
        int resId;
        switch (size.value) {
            case 1:
                resId = R.drawable.bookcover_1;
                break;
            default:
                resId = R.drawable.bookcover_0;
                break;
        }


        return resId;
    }
}
