/*
 * Callback that receives a clicked image URL and its view.
 */
package com.nd.android.pandareader.zone.personal;

import android.view.View;

public interface OnImgUrlClickListener {
    public void onClick(String imgUrl, View view);
}
