/*
 * Activity filter that accepts only non-null ShakeShareActivity instances. The listener passed in
 * is stored, and accept does not consult it.
 */
package com.nd.android.wscc;

import com.nd.android.wscc.common.ActivityFilter;
import com.nd.android.wscc.shakeshare.ShakeShareActivity;

final class ShakeShareActivityFilter
        implements ActivityFilter {
    final StyleClickListener owner;

    ShakeShareActivityFilter(StyleClickListener styleClickListener) {
        owner = styleClickListener;
    }

    public final boolean accept(BaseActivity baseActivity) {
        return baseActivity != null && (Object) baseActivity instanceof ShakeShareActivity;
    }
}
