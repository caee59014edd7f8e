/*
 * Receives index changes, and item changes with their LabeledValue, from a ScaleBar.
 */
package com.nd.android.pandareader.common.view;

public abstract interface ScaleBarListener {
    public abstract void onIndexChanged(int index);

    public abstract void onItemChanged(ScaleBar scaleBar, LabeledValue item);
}
