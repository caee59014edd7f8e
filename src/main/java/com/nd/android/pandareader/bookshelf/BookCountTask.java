/*
 * Fetches a count from the server on a worker thread and delivers it to a callback on the UI
 * thread. doInBackground runs queryBookCount, and its result, a BookCountResult or null, becomes
 * the argument of onPostExecute. The callback hears only of success. A failed request, a result
 * code other than "0", or a count that is missing, unparseable or not positive all end with null
 * and no call at all.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class BookCountTask extends AsyncTask
{
    private Callback<BookCountResult> callback = null;

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return queryBookCount();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // The cast holds because doInBackground only ever returns a BookCountResult or null.
        BookCountResult bookcountresult = (BookCountResult)obj;
        super.onPostExecute(bookcountresult);
        if(callback != null && bookcountresult != null)
            callback.onSuccess(bookcountresult);
    }

    public BookCountTask(Callback<BookCountResult> callback1)
    {
        callback = callback1;
    }

    private static BookCountResult queryBookCount()
    {
        BookCountResult result = null;

        String url = UrlUtils.appendDefaultParams(ServerUrls.bookshelfQt1001Url);
        Document doc = NetworkClients.create(HttpMethod.get).
                requestDocument(url);
        if(doc != null)
        {
            Element root = doc.getDocumentElement();
            String resultCode = XmlUtils.getElementTextByPath(root, "resultState/code");
            // A missing code element yields no result.
            if("0".equals(resultCode))
            {
                String countStr = XmlUtils.getElementTextByPath(root, "data/Count");
                int count = 0;
                if(!TextUtils.isEmpty(countStr))
                {
                    try
                    {
                        // For example "12" gives 12, while "12a" throws, is logged, and count
                        // stays 0.
                        count = Integer.parseInt(countStr);
                    }
                    catch(NumberFormatException e) {
                        Logger.debug(e);
                    }
                }
                // Zero or negative counts, including the 0 left after a parse failure, leave
                // result null.
                if(count > 0)
                {
                    result = new BookCountResult(AppUtils.getSessionIdOrDefault(), count);
                }
            }
        }
        return result;
    }

}
