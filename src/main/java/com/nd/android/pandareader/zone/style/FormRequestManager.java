/*
 * Starts next-page requests for tabbed lists and keeps at most one tracked request per tab. load
 * builds the page query and passes the action URL to ActionRouter with a readbyte or readcomment
 * callback. That callback sends the request and records its Future in pendingRequests under the
 * tab key, and FormLoadCallback removes the key when the request ends. cancelAll cancels the
 * tracked Futures and empties the map.
 */
package com.nd.android.pandareader.zone.style;

import android.content.ContentValues;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.common.request.RequestHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public final class FormRequestManager {
    /**
     * Keyed by the tab index as a string, and shared with the callbacks in this package, which add
     * and remove entries.
     */
    HashMap<String, Future<?>> pendingRequests = new HashMap<>();

    public static FormRequestManager newInstance() {
        return new FormRequestManager();
    }

    private FormRequestManager() {
    }

    public final synchronized void load(RequestHandler requestHandler, ExtendedPagination pagination, PaginationListener listener) {
        boolean isPendingRequest = false;
        String tabIndex = String.valueOf(pagination.tabIndex);
        if (this.pendingRequests != null && this.pendingRequests.containsKey(tabIndex)) {
            Future<?> future = this.pendingRequests.get(tabIndex);
            // A future that is still running blocks a new load, and so does a cancelled one, until
            // its entry is removed.
            isPendingRequest = future != null && (future.isCancelled() || !future.isDone());
        }
        if (!isPendingRequest) {
            String actionUrl = pagination.listButtonAction;
            // Requests the page after the last loaded one, e.g. pageIndex 2 gives pi 3.
            int pi = pagination.pageIndex + 1;
            int ps = pagination.pageSize;
            ContentValues params = new ContentValues();
            params.put("pi", Integer.valueOf(pi));
            params.put("ps", Integer.valueOf(ps));
            NdActionUrl ndActionUrl = NdActionUrl.parse(actionUrl);
            // Actions other than readbyte and readcomment start nothing and call no listener
            // method.
            if (ndActionUrl != null && "readbyte".equals(ndActionUrl.getActionName())) {
                ActionRouter.readByte(actionUrl, new ReadByteActionCallback(this, requestHandler, params, pagination, listener, tabIndex));
            } else if (ndActionUrl != null && "readcomment".equals(ndActionUrl.getActionName())) {
                ActionRouter.readComment(actionUrl, new ReadCommentActionCallback(this, requestHandler, params, pagination, listener, tabIndex));
            }
        }
    }

    public final void cancelAll() {
        if (this.pendingRequests != null && !this.pendingRequests.isEmpty()) {
            for (Map.Entry<String, Future<?>> entry : this.pendingRequests.entrySet()) {
                if (entry != null) {
                    Future<?> future = entry.getValue();
                    // Skips only futures that are both cancelled and done.
                    if (future != null && (!future.isCancelled() || !future.isDone())) {
                        future.cancel(true);
                    }
                }
            }
            // Clearing the map lets the next load for any tab start at once.
            this.pendingRequests.clear();
        }
    }
}
