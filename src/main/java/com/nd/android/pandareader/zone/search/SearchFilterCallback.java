/*
 * Takes the filter request result, whether fetched or passed in to the activity, and updates the
 * activity's overlay, list, footer and toolbar. handleResult and onError both start by hiding
 * every overlay state and ending any header refresh. They then keep the old content with a toast,
 * show the error overlay, or bind the new data. The switch on getIndex() has cases for the request
 * types 0 and 1 that the activity passes in.
 */
package com.nd.android.pandareader.zone.search;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.BasePullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdSearchFilterData;

final class SearchFilterCallback extends BasePullListener {

    final SearchFilterActivity activity;

    public SearchFilterCallback(SearchFilterActivity activity, int reqType) {
        super(reqType);
        this.activity = activity;
    }

    @Override
    public final void onPulled(int reqType, Object data, PullResult context) {
        // A null payload reaches handleResult and is treated there as a failure.
        handleResult((NdSearchFilterData) data);
    }

    public final void handleResult(NdSearchFilterData result) {
        // Read before the hide calls below, so it records whether the none view was showing when
        // this result arrived.
        boolean isContentVisible = (activity.dispatcher != null)
                && activity.dispatcher.isContentVisible();

        if (activity.dispatcher != null) {
            activity.dispatcher.hideContent();
            activity.dispatcher.hideError();
            activity.dispatcher.hideLoading();

            activity.dispatcher.setVisibility(View.INVISIBLE);
        }

        // Ends the pull-to-refresh header in every outcome, success or failure.
        if (activity.listLayout != null) {
            activity.listLayout.completeHeaderRefresh();
        }

        // On failure: if the none view was up, it is restored with a toast. Otherwise the error
        // overlay appears only when nothing is listed yet; if groups are already listed, they stay
        // and a toast is shown.
        if (result == null || result.resultState != BaseNdData.RESULT_SUCCSSED) {
            if (isContentVisible) {
                if (activity.dispatcher != null) {
                    activity.dispatcher.showContent();

                    activity.dispatcher.setVisibility(View.VISIBLE);
                }

                ToastHelper.show(R.string.network_error);
            } else {
                if (activity.searchFilters == null || activity.searchFilters.isEmpty()) {
                    if (activity.dispatcher != null) {
                        activity.dispatcher.showError();

                        activity.dispatcher.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastHelper.show(R.string.network_error);
                }
            }
        } else {
            // A success with at least one group stores the result as the data that confirm will
            // return, and reveals the reset/confirm toolbar.
            if (result.searchFilters != null && !result.searchFilters.isEmpty()) {
                activity.searchFilterData = result;

                if (activity.toolbar != null) {
                    activity.toolbar.setVisibility(View.VISIBLE);
                }

                switch (getIndex()) {
                    case 0:
                        // initial load
                        activity.searchFilters = result.searchFilters;

                        if (activity.filterAdapter != null && activity.listLayout != null
                                && activity.footerView != null) {
                            // The contains checks stop the footer from being added twice or
                            // removed when it is absent.
                            activity.footerView.setText(result.toolTip);
                            if (TextUtils.isEmpty(result.toolTip)) {
                                if (activity.listLayout.containsFooterView(activity.footerView)) {
                                    activity.listLayout.removeFooterView(activity.footerView);
                                }
                            } else {
                                if (!activity.listLayout.containsFooterView(activity.footerView)) {
                                    activity.listLayout.addFooterView(activity.footerView);
                                }
                            }
                            // The adapter gets the same list object as activity.searchFilters and
                            // searchFilterData.searchFilters, so reset's in-place edits are
                            // exactly what it draws.
                            activity.filterAdapter.setFilters(activity.searchFilters);
                            activity.listLayout.setAdapter(activity.filterAdapter);
                            activity.listLayout.detachFooter();
                        }
                        break;

                    case 1:
                        // pull-to-refresh
                        if (activity.searchFilters != null) {
                            // Empties the old list before the new one is swapped in. The adapter
                            // still points at the old list until setFilters below.
                            activity.searchFilters.clear();
                            activity.searchFilters = null;
                        }
                        activity.searchFilters = result.searchFilters;

                        if (activity.filterAdapter != null && activity.listLayout != null
                                && activity.footerView != null) {
                            activity.footerView.setText(result.toolTip);
                            if (TextUtils.isEmpty(result.toolTip)) {
                                if (activity.listLayout.containsFooterView(activity.footerView)) {
                                    activity.listLayout.removeFooterView(activity.footerView);
                                }
                            } else {
                                if (!activity.listLayout.containsFooterView(activity.footerView)) {
                                    activity.listLayout.addFooterView(activity.footerView);
                                }
                            }
                            activity.filterAdapter.setFilters(activity.searchFilters);

                            // If an adapter is already on the list, it is reused and redrawn. It
                            // is set only when none is attached yet, for example when the first
                            // load failed.
                            if (activity.listLayout.getAdapter() != null) {
                                activity.filterAdapter.notifyDataSetChanged();
                            } else {
                                activity.listLayout.setAdapter(activity.filterAdapter);
                            }
                            activity.listLayout.detachFooter();
                        }
                        break;

                    default:
                        break;
                }
            } else {
                // A success with no groups shows the none view and leaves the toolbar and any
                // earlier list as they were.
                if (activity.dispatcher != null) {
                    activity.dispatcher.showContent();

                    activity.dispatcher.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void onError(int reqType, int errorCode, PullResult result) {
        // On a request error, recovery is the same as the failure branch of handleResult, using
        // the same visibility snapshot taken before hiding.
        boolean isContentVisible = (activity.dispatcher != null)
                && activity.dispatcher.isContentVisible();

        if (activity.dispatcher != null) {
            activity.dispatcher.hideContent();
            activity.dispatcher.hideError();
            activity.dispatcher.hideLoading();

            activity.dispatcher.setVisibility(View.INVISIBLE);
        }

        if (activity.listLayout != null) {
            activity.listLayout.completeHeaderRefresh();
        }

        if (isContentVisible) {
            if (activity.dispatcher != null) {
                activity.dispatcher.showContent();

                activity.dispatcher.setVisibility(View.VISIBLE);
            }

            ToastHelper.show(R.string.network_error);
        } else {
            if (activity.searchFilters == null || activity.searchFilters.isEmpty()) {
                if (activity.dispatcher != null) {
                    activity.dispatcher.showError();

                    activity.dispatcher.setVisibility(View.VISIBLE);
                }
            } else {
                ToastHelper.show(R.string.network_error);
            }
        }
    }

}
