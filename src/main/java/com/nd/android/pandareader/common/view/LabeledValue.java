package com.nd.android.pandareader.common.view;

import com.nd.android.pandareader.ApplicationInit;

/**
 * Pair of display label and value; fields are public and changeable.
 */
public final class LabeledValue<V> {
    public String label;
    public V value;

    public LabeledValue(String paramString, V paramV) {
        this.label = paramString;
        this.value = paramV;
    }

    /**
     * Label is resolved once from the string resource at construction.
     */
    public LabeledValue(int paramInt, V paramV) {
        this.label = ApplicationInit.appContext.getString(paramInt);
        this.value = paramV;
    }
}
