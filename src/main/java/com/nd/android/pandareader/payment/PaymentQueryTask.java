/*
 * Runs in the background, asks the server for the download URL of each given PaymentEntity, and
 * passes the outcome to the callback on the UI thread through onPostExecute.
 */
package com.nd.android.pandareader.payment;

import android.os.AsyncTask;

import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareaderlib.log.Logger;

public final class PaymentQueryTask extends AsyncTask<PaymentEntity, Void, ResultMessage>
{
    private PaymentCallback callback;

    PaymentQueryTask(PaymentCallback callback)
    {
        this.callback = callback;
    }

    PaymentQueryTask(PaymentCallback callback, byte ignored)
    {
        this(callback);
    }

    /**
     * Returns -20 when no entities are given. With several entities, each is queried in turn and
     * only the last result is kept. An entity whose state is 1 uses its stored URL as it is; any
     * other state gets a URL built by PayUrlBuilder.
     */
    protected final ResultMessage doInBackground(PaymentEntity[] entities)
    {
        ResultMessage resultMessage = new ResultMessage(-20);
        if ((entities != null) && (entities.length > 0))
        {
            for (PaymentEntity entity : entities)
            {
                String url = entity.getUrl();
                if (entity.getState() != 1)
                    url = PayUrlBuilder.buildPayUrlForEntity(entity);
                Logger.info(url);
                resultMessage = PaymentUrlHelper.queryDownloadUrl(url, true);
            }
            return resultMessage;
        }
        return resultMessage;
    }

    protected final void onPostExecute(ResultMessage resultMessage)
    {
        super.onPostExecute(resultMessage);
        if (this.callback != null)
            this.callback.onResult(resultMessage);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
