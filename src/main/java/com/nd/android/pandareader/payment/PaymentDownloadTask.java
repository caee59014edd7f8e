/*
 * Runs in the background and turns query results for one PaymentEntity into saved files or
 * download hand-offs. onPreExecute copies the entity's title and type into fields and picks a temp
 * zip path. doInBackground reads those fields for each result with code 0 or 5, and onPostExecute
 * passes the last outcome to the callback. When the entity's type is 6 the file is fetched and
 * unzipped here; for any other type the URL is handed to the callback's onItemReady.
 */
package com.nd.android.pandareader.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.NetworkClient;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

public final class PaymentDownloadTask extends AsyncTask<ResultMessage, Void, ResultMessage>
{
    private String zipPath;
    private int downloadType;
    private String displayName;
    private Activity activity;
    private PaymentEntity entity;
    private String savePath;
    private PaymentCallback callback;

    PaymentDownloadTask(Activity activity, PaymentEntity entity, String savePath, PaymentCallback callback)
    {
        this.activity = activity;
        this.entity = entity;
        this.savePath = savePath;
        this.callback = callback;
    }

    /**
     * The trailing byte is unused, so this overload behaves exactly like the four-argument
     * constructor.
     */
    PaymentDownloadTask(Activity activity, PaymentEntity entity, String savePath, PaymentCallback callback, byte ignored)
    {
        this(activity, entity, savePath, callback);
    }

    /**
     * Starts at -90, so a null or empty array, or messages that all carry other codes, report that
     * value. Otherwise the outcome of the last handled message wins.
     */
    protected final ResultMessage doInBackground(ResultMessage[] messages)
    {
        ResultMessage resultMessage = new ResultMessage(-90);
        if ((messages != null) && (messages.length > 0))
        {
            for (ResultMessage message : messages)
            {
                if ((message.getCode() == 0) || (message.getCode() == 5))
                {
                    String downloadUrl = message.getDefaultUrl();
                    switch (this.downloadType)
                    {
                    // Fetches the URL with zipPath as the target and, on code 0, extracts the
                    // zip's first entry into savePath under the display name. A failed or null
                    // fetch gives -9.
                    case 6:
                    {
                        NetworkClient client = NetworkClients.create(HttpMethod.get);
                        ResultMessage downloadResult = client.requestText(downloadUrl, this.zipPath);
                        if ((downloadResult != null) && (downloadResult.getCode() == 0))
                        {
                            resultMessage = ZipCompressFile.extractZipFirstEntry(this.zipPath, this.savePath, this.displayName);
                            // The temp zip is deleted only after a successful extraction; a failed
                            // extraction leaves it in the temp folder.
                            if (resultMessage.getCode() == 0)
                            {
                                File zipFile = new File(this.zipPath);
                                if (zipFile.exists())
                                    zipFile.delete();
                            }
                            break;
                        }
                        resultMessage = new ResultMessage(-9);
                        break;
                    }
                    default:
                        // This runs on the background thread, not the UI thread, and leaves
                        // resultMessage unchanged.
                        if (this.callback != null)
                            this.callback.onItemReady(downloadUrl, this.displayName, this.downloadType);
                        break;
                    }
                }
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
        // Needs a non-null entity. An empty savePath falls back to "download/", and the
        // millisecond timestamp in the zip name gives each task its own temp file unless two tasks
        // start in the same millisecond.
        this.savePath = TextUtils.isEmpty(this.savePath) ? "download/" : this.savePath;
        this.displayName = this.entity.getTitle();
        this.downloadType = this.entity.getType();
        String tempDir = StorageUtils.resolveExistingPath("temp/");
        this.zipPath = tempDir + System.currentTimeMillis() + ".zip";
    }
}
