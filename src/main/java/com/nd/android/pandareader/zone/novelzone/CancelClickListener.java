/*
 * Click listener that also receives a cancel callback through onCancel.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.view.View;

public interface CancelClickListener extends View.OnClickListener
{
    void onCancel();
}
