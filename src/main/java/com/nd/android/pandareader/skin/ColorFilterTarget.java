/*
 * Declares one method through which a ColorFilter can be applied to a skinnable target.
 */
package com.nd.android.pandareader.skin;

import android.graphics.ColorFilter;

public interface ColorFilterTarget {
    public void setColorFilter(ColorFilter cf);
}
