/*
 * Declares callbacks for a transfer's start, pause, cancel and finish, and for a result with
 * ResponseData.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ResponseData;

public interface TransferListener
{

    public abstract void onCancel();

    public abstract void onFinish(int i);

    public abstract void onPause();

    public abstract void onResult(int i, ResponseData data);

    public abstract void onStart();
}
