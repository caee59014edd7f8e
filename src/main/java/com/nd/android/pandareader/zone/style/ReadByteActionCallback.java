/*
 * Sends the network request for a readbyte list action once ActionRouter has handled its URL. It
 * removes any cached response file for the action, appends the pi and ps page values to the URL,
 * requests NdStyleFormData asynchronously with a FormLoadCallback, and records the returned Future
 * in the manager's pendingRequests under the tab key.
 */
package com.nd.android.pandareader.zone.style;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.ndaction.ActionValidator;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.NdStyleFormData;

import java.io.File;
import java.util.concurrent.Future;

final class ReadByteActionCallback implements ActionValidator {
    private final RequestHandler requestHandler;
    final FormRequestManager owner;
    private final ExtendedPagination pagination;
    private final PaginationListener listener;
    private final ContentValues values;
    private final String requestKey;

    ReadByteActionCallback(FormRequestManager owner, RequestHandler requestHandler, ContentValues values, ExtendedPagination pagination, PaginationListener listener, String requestKey) {
        this.owner = owner;
        this.requestHandler = requestHandler;
        this.values = values;
        this.pagination = pagination;
        this.listener = listener;
        this.requestKey = requestKey;
    }

    @Override // com.nd.android.pandareader.zone.ndaction.ActionValidator
    public final boolean accept(int requestType, NdActionUrl url) {
        String requestUrl;
        if (this.requestHandler != null) {
            // The cache path is built from the action URL's own parameters, without the pi and ps
            // values.
            String cachedKey = RequestHandler.buildCacheKey(RequestType.ACT, requestType, null, url.toContentValues(), NdStyleFormData.class);
            if (!TextUtils.isEmpty(cachedKey)) {
                File cachedFile = new File(cachedKey);
                if (cachedFile.exists() && cachedFile.isFile()) {
                    // Any existing file at that path is deleted before the request that is given
                    // the same path.
                    cachedFile.delete();
                }
            }
            requestUrl = StyleHelper.buildUrlWithParams(url.getUrl(), this.values);
            Future<?> future = this.requestHandler.requestAsync(RequestType.ACT, requestType, requestUrl, NdStyleFormData.class, null, cachedKey, new FormLoadCallback(this.owner, this.pagination, this.listener, this.requestKey), true);
            if (this.owner.pendingRequests != null) {
                // FormRequestManager.load checks this stored Future to skip a second load for the
                // same tab.
                this.owner.pendingRequests.put(this.requestKey, future);
            }
        }
        // Returns true whether or not a request was made, and with a null requestHandler nothing
        // is sent and the listener is never called.
        return true;
    }
}
