/*
 * Pairs a display label with a value; the resource-id constructor resolves the label through
 * ApplicationInit.appContext, which must be set first.
 */
package com.nd.android.pandareader.common.view;

import com.nd.android.pandareader.ApplicationInit;

public final class LabeledValue<V> {
    public String label;
    public V value;

    public LabeledValue(String label, V value) {
        this.label = label;
        this.value = value;
    }

    public LabeledValue(int labelResId, V value) {
        this.label = ApplicationInit.appContext.getString(labelResId);
        this.value = value;
    }
}
