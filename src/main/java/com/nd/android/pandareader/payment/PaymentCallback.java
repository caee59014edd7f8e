/*
 * Callback for the payment tasks: onResult takes a final outcome, onItemReady a URL, name and type
 * to fetch.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.common.ResultMessage;

public abstract interface PaymentCallback
{
    public abstract void onResult(ResultMessage resultMessage);

    public abstract void onItemReady(String downloadUrl, String name, int type);
}
