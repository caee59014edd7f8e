/*
 * Sends the network request for a readcomment list action after ActionRouter has handled its URL.
 * It deletes the cached response file for the action, adds the pi and ps page values to the URL,
 * and starts an asynchronous NdStyleFormData request whose result goes to a FormLoadCallback. The
 * returned Future is stored in the manager's pendingRequests under the tab key.
 */
package com.nd.android.pandareader.zone.style;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.ndaction.ActionChecker;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.NdStyleFormData;

import java.io.File;
import java.util.concurrent.Future;

final class ReadCommentActionCallback implements ActionChecker {
    final FormRequestManager owner;
    private final RequestHandler requestHandler;
    private final ExtendedPagination pagination;
    private final PaginationListener listener;
    private final ContentValues values;
    private final String requestKey;

    ReadCommentActionCallback(FormRequestManager owner, RequestHandler requestHandler, ContentValues values, ExtendedPagination pagination, PaginationListener listener, String requestKey) {
        this.owner = owner;
        this.requestHandler = requestHandler;
        this.values = values;
        this.pagination = pagination;
        this.listener = listener;
        this.requestKey = requestKey;
    }

    @Override // com.nd.android.pandareader.zone.ndaction.ActionChecker
    public final boolean accept(int requestType, NdActionUrl url) {
        String requestUrl;
        if (this.requestHandler != null) {
            // The key comes from the action URL's parameters alone, so the page values do not
            // affect it.
            String cachedKey = RequestHandler.buildCacheKey(RequestType.ACT, requestType, null, url.toContentValues(), NdStyleFormData.class);
            if (!TextUtils.isEmpty(cachedKey)) {
                File cachedFile = new File(cachedKey);
                if (cachedFile.exists() && cachedFile.isFile()) {
                    // Removes a file already stored at the path that the request then receives as
                    // its cache key.
                    cachedFile.delete();
                }
            }
            requestUrl = StyleHelper.buildUrlWithParams(url.getUrl(), this.values);
            Future<?> future = this.requestHandler.requestAsync(RequestType.ACT, requestType, requestUrl, NdStyleFormData.class, null, cachedKey, new FormLoadCallback(this.owner, this.pagination, this.listener, this.requestKey), true);
            if (this.owner.pendingRequests != null) {
                // This entry is what makes FormRequestManager.load treat the tab as busy until
                // FormLoadCallback removes it.
                this.owner.pendingRequests.put(this.requestKey, future);
            }
        }
        // Always true, and when requestHandler is null no request starts and no listener method
        // runs.
        return true;
    }
}
