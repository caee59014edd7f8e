/*
 * Receives the result of one page request started through FormRequestManager, appends the first
 * returned form to the pagination's form view, advances the page counter and reports to the
 * PaginationListener. On success, failure or error alike, it removes its request key from the
 * manager's pendingRequests so that a later load for the same tab is not blocked.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.style.view.EdgePosition;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdStyleFormData;

final class FormLoadCallback implements PullListener {
    private final ExtendedPagination pagination;
    private final PaginationListener listener;
    private final String requestKey;
    final FormRequestManager owner;

    FormLoadCallback(FormRequestManager owner, ExtendedPagination pagination, PaginationListener listener, String requestKey) {
        this.owner = owner;
        this.pagination = pagination;
        this.listener = listener;
        this.requestKey = requestKey;
    }

    /**
     * The data is cast to NdStyleFormData, the type the request was made for.
     */
    @Override // com.nd.android.pandareader.common.request.PullListener
    public final void onPulled(int requestType, Object data, PullResult result) {
        handleData((NdStyleFormData) data);
    }

    /**
     * Synchronized, like onError, so the handling and key removal for this callback do not
     * interleave.
     */
    private synchronized void handleData(NdStyleFormData formData) {
        if (formData != null) {
            // Only the first form of the response is used, and an absent or empty list yields
            // null.
            FormEntity form = (formData.formList == null || formData.formList.isEmpty()) ? null : formData.formList.get(0);
            if (this.pagination != null) {
                // A null form, or one that has items, counts as a loaded page, while a form whose
                // item list is null or empty leaves pageIndex unchanged.
                if (form == null || !(form.dataItemList == null || form.dataItemList.isEmpty())) {
                    this.pagination.pageIndex++;
                    FormView formView = this.pagination.formView;
                    if (formView != null) {
                        formView.appendEntity(form, EdgePosition.END);
                        formView.refresh();
                        SkinManager.getInstance().applySkin(formView);
                    }
                } else {
                    // Sets recordNum to what the pages loaded so far hold, e.g. pageIndex 3 and
                    // pageSize 20 give 60.
                    this.pagination.recordNum = this.pagination.pageIndex * this.pagination.pageSize;
                    Logger.error("%%  page more dataItemList error!!!");
                }
                // Reached after either branch, so the listener sees the updated pagination even
                // when the page came back empty.
                if (this.listener != null) {
                    this.listener.onPageLoaded(this.pagination);
                }
            }
        } else if (this.listener != null) {
            // A null response is reported as a failed page.
            this.listener.onPageFailed(this.pagination);
        }
        // Dropping the key lets FormRequestManager.load start the next page for this tab.
        if (this.owner.pendingRequests != null && this.owner.pendingRequests.containsKey(this.requestKey)) {
            this.owner.pendingRequests.remove(this.requestKey);
        }
    }

    /**
     * Network or parse failures are reported as a failed page and also release the tab's key.
     */
    @Override // com.nd.android.pandareader.common.request.PullListener
    public final synchronized void onError(int requestType, int errorType, PullResult pullResult) {
        if (this.listener != null) {
            this.listener.onPageFailed(this.pagination);
        }
        if (this.owner.pendingRequests != null && this.owner.pendingRequests.containsKey(this.requestKey)) {
            this.owner.pendingRequests.remove(this.requestKey);
        }
    }
}
