package com.nd.android.pandareader.common.view;

/**
 * Callbacks from ScaleBar for index and item changes.
 */
public abstract interface ScaleBarListener {
    public abstract void onIndexChanged(int paramInt);

    public abstract void onItemChanged(ScaleBar paramScaleBar, LabeledValue item);
}
