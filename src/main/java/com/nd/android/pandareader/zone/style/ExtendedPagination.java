/*
 * Carries the paging state of one tab's list, adding the form view to fill, the tab index and the
 * action URL used to fetch further pages.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.netprotocol.BaseNdData;

public final class ExtendedPagination extends BaseNdData.Pagination {
    public FormView formView;
    public int tabIndex;
    /**
     * FormRequestManager.load parses this as an action URL, and only a readbyte or readcomment
     * action starts a request.
     */
    public String listButtonAction = null;
    public boolean isSpecify = false;

    @Override // com.nd.netprotocol.BaseNdData.Pagination
    public final String toString() {
        return "ExtendPagination [tabIndex=" + this.tabIndex + ", isSpecify=" + this.isSpecify + ", listButtonAction=" + this.listButtonAction + ", recordNum=" + this.recordNum + ", pageSize=" + this.pageSize + ", pageIndex=" + this.pageIndex + ", pageNum=" + this.pageNum + "]";
    }
}
