/*
 * Receives the outcome of each page load started for an ExtendedPagination.
 */
package com.nd.android.pandareader.zone.style;

public interface PaginationListener {
    void onPageFailed(ExtendedPagination extendedPagination);

    void onPageLoaded(ExtendedPagination extendedPagination);
}
