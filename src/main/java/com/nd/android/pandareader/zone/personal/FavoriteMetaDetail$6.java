package com.nd.android.pandareader.zone.personal;

import android.view.View;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdFavoriteData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the result of the favorites list request for one tab. The FavoriteFlag carried in the
 * PullResult says which tab the data belongs to: 5 first, 6 forth, 8 second, 11 third.
 */
class FavoriteMetaDetail$6 implements PullListener<NdFavoriteData> {
    final FavoriteMetaDetail this$0;

    FavoriteMetaDetail$6(final FavoriteMetaDetail this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onError(int resultCode, int subResultCode, PullResult pullResult) {
        this.this$0.hideWaitting();
        // Without a FavoriteFlag there is no way to tell which tab failed, so only the waiting
        // indicator is cleared.
        if (pullResult == null || !(pullResult instanceof FavoriteMetaDetail$FavoriteFlag)) {
            return;
        }
        FavoriteMetaDetail$FavoriteFlag flag = (FavoriteMetaDetail$FavoriteFlag)pullResult;
        // Refresh is marked complete before the error view is shown, so a pull-to-refresh spinner
        // never stays on top of the error page.
        this.this$0.refreshViewComplete(flag.flag);
        this.this$0.showErrorView(flag.flag);
    }
    
    @Override
    public void onPulled(int resultCode, NdFavoriteData pullData, PullResult pullResult) {
        this.this$0.hideWaitting();
        // Only result code 1003 with data and a tab flag counts as a list response. Anything else
        // that carries a flag falls through to the error view below.
        if (resultCode == 1003 && pullData != null && pullResult != null && pullResult instanceof FavoriteMetaDetail$FavoriteFlag) {
            // The response is kept on the outer object. For a non-empty page, its entryList is
            // changed in place below before being appended.
            this.this$0.ndFavoriteData = pullData;
            Logger.debug(new StringBuilder("$$  ").append(this.this$0.ndFavoriteData).toString());
            FavoriteMetaDetail$FavoriteFlag flag = (FavoriteMetaDetail$FavoriteFlag)pullResult;
            // A resultState other than 10000 leaves the views untouched, apart from the refresh
            // completion at the end.
            if (this.this$0.ndFavoriteData.resultState == 10000) {
                // An empty page clears the tab's list only when isOverdue is set, meaning cached
                // data must be replaced. A later empty page keeps the rows already loaded.
                if (this.this$0.ndFavoriteData.entryList == null || this.this$0.ndFavoriteData.entryList.isEmpty()) {
                    switch (flag.flag) {
                        case 5:
                            if (this.this$0.isOverdue_first && this.this$0.entryList_first != null) {
                                this.this$0.entryList_first.clear();
                            }
                            this.this$0.hideFooterView(this.this$0.lv_first, this.this$0.footer_first);
                            if (this.this$0.adapter_first != null) {
                                this.this$0.adapter_first.notifyDataSetChanged();
                            }
                            // Resetting isOverdue makes the next page append rather than replace.
                            this.this$0.isOverdue_first = false;
                            break;
                        case 6:
                            if (this.this$0.isOverdue_forth && this.this$0.entryList_forth != null) {
                                this.this$0.entryList_forth.clear();
                            }
                            this.this$0.hideFooterView(this.this$0.lv_forth, this.this$0.footer_forth);
                            if (this.this$0.adapter_forth != null) {
                                this.this$0.adapter_forth.notifyDataSetChanged();
                            }
                            this.this$0.isOverdue_forth = false;
                            break;
                        case 8:
                            if (this.this$0.isOverdue_second && this.this$0.entryList_second != null) {
                                this.this$0.entryList_second.clear();
                            }
                            this.this$0.hideFooterView(this.this$0.lv_second, this.this$0.footer_second);
                            if (this.this$0.adapter_second != null) {
                                this.this$0.adapter_second.notifyDataSetChanged();
                            }
                            this.this$0.isOverdue_second = false;
                            break;
                        case 11:
                            if (this.this$0.isOverdue_third && this.this$0.entryList_third != null) {
                                this.this$0.entryList_third.clear();
                            }
                            this.this$0.hideFooterView(this.this$0.lv_third, this.this$0.footer_third);
                            if (this.this$0.adapter_third != null) {
                                this.this$0.adapter_third.notifyDataSetChanged();
                            }
                            this.this$0.isOverdue_third = false;
                            break;
                    }
                    // The empty view is shown for every empty response, even when older rows were
                    // kept.
                    this.this$0.showEmptyView(flag.flag);
                } else {
                    // On a non-empty page, each tab runs the same sequence: hide error and loading
                    // views, show the list, store paging, merge entries, set the footer, attach
                    // the adapter, notify.
                    switch (flag.flag) {
                        case 5:
                            if (this.this$0.rg_first != null) {
                                this.this$0.rg_first.hideErrorView();
                                this.this$0.rg_first.hideLoadingView();
                                this.this$0.rg_first.hideErrorPage();
                            }
                            if (this.this$0.none_first != null) {
                                this.this$0.none_first.setVisibility(View.GONE);
                            }
                            if (this.this$0.lv_first != null) {
                                this.this$0.lv_first.setVisibility(View.VISIBLE);
                            }
                            // Called without a null check, unlike the later pageInfo_first test,
                            // so pageInfo_first must already exist.
                            this.this$0.pageInfo_first.setPageInfo(this.this$0.ndFavoriteData.pageInfo);
                            if (this.this$0.entryList_first != null) {
                                // isOverdue means the list is being reloaded from the first page,
                                // so old rows are dropped before the merge.
                                if (this.this$0.isOverdue_first) {
                                    this.this$0.entryList_first.clear();
                                }
                                // Entries already present (by equals) are removed from the
                                // incoming page, so overlapping pages add no duplicates. For
                                // example, holding A,B and receiving B,C appends only C.
                                if (!this.this$0.entryList_first.isEmpty()) {
                                    ArrayList<NdFavoriteData.Entry> del = new ArrayList<NdFavoriteData.Entry>();
                                    Iterator<NdFavoriteData.Entry> it = this.this$0.ndFavoriteData.entryList.iterator();
                                    while (it.hasNext()) {
                                        NdFavoriteData.Entry data = it.next();
                                        if (data != null && this.this$0.entryList_first.contains(data)) {
                                            del.add(data);
                                        }
                                    }
                                    this.this$0.ndFavoriteData.entryList.removeAll(del);
                                }
                                this.this$0.entryList_first.addAll(this.this$0.ndFavoriteData.entryList);
                            }
                            // The footer, presumably a load-more row, stays while pageIndex is
                            // below pageNum. For example, index 2 of 3 shows it and 3 of 3 hides
                            // it.
                            if (this.this$0.pageInfo_first != null) {
                                if (this.this$0.pageInfo_first.pageIndex < this.this$0.pageInfo_first.pageNum) {
                                    this.this$0.showFooterView(this.this$0.lv_first, this.this$0.footer_first);
                                } else {
                                    this.this$0.hideFooterView(this.this$0.lv_first, this.this$0.footer_first);
                                }
                            }
                            // After a reload the adapter is set again, which also resets the
                            // list's scroll position.
                            if (this.this$0.isOverdue_first && this.this$0.lv_first != null && this.this$0.adapter_first != null) {
                                this.this$0.lv_first.setAdapter(this.this$0.adapter_first);
                            }
                            // The adapter is attached the first time only once it has rows.
                            if (this.this$0.lv_first != null && this.this$0.lv_first.getAdapter() == null && this.this$0.adapter_first != null && !this.this$0.adapter_first.isEmpty()) {
                                this.this$0.lv_first.setAdapter(this.this$0.adapter_first);
                            }
                            if (this.this$0.adapter_first != null) {
                                this.this$0.adapter_first.notifyDataSetChanged();
                            }
                            // Cleared last, so every step above still sees the reload state.
                            this.this$0.isOverdue_first = false;
                            break;
                        case 6:
                            if (this.this$0.rg_forth != null) {
                                this.this$0.rg_forth.hideErrorView();
                                this.this$0.rg_forth.hideLoadingView();
                                this.this$0.rg_forth.hideErrorPage();
                            }
                            if (this.this$0.none_forth != null) {
                                this.this$0.none_forth.setVisibility(View.GONE);
                            }
                            if (this.this$0.lv_forth != null) {
                                this.this$0.lv_forth.setVisibility(View.VISIBLE);
                            }
                            // Same sequence as the first tab; pageInfo_forth must be non-null
                            // here.
                            this.this$0.pageInfo_forth.setPageInfo(this.this$0.ndFavoriteData.pageInfo);
                            if (this.this$0.entryList_forth != null) {
                                if (this.this$0.isOverdue_forth) {
                                    this.this$0.entryList_forth.clear();
                                }
                                if (!this.this$0.entryList_forth.isEmpty()) {
                                    ArrayList<NdFavoriteData.Entry> del = new ArrayList<NdFavoriteData.Entry>();
                                    Iterator<NdFavoriteData.Entry> it = this.this$0.ndFavoriteData.entryList.iterator();
                                    while (it.hasNext()) {
                                        NdFavoriteData.Entry data = it.next();
                                        if (data != null && this.this$0.entryList_forth.contains(data)) {
                                            del.add(data);
                                        }
                                    }
                                    this.this$0.ndFavoriteData.entryList.removeAll(del);
                                }
                                this.this$0.entryList_forth.addAll(this.this$0.ndFavoriteData.entryList);
                            }
                            if (this.this$0.pageInfo_forth != null) {
                                if (this.this$0.pageInfo_forth.pageIndex < this.this$0.pageInfo_forth.pageNum) {
                                    this.this$0.showFooterView(this.this$0.lv_forth, this.this$0.footer_forth);
                                } else {
                                    this.this$0.hideFooterView(this.this$0.lv_forth, this.this$0.footer_forth);
                                }
                            }
                            if (this.this$0.isOverdue_forth && this.this$0.lv_forth != null && this.this$0.adapter_forth != null) {
                                this.this$0.lv_forth.setAdapter(this.this$0.adapter_forth);
                            }
                            if (this.this$0.lv_forth != null && this.this$0.lv_forth.getAdapter() == null && this.this$0.adapter_forth != null && !this.this$0.adapter_forth.isEmpty()) {
                                this.this$0.lv_forth.setAdapter(this.this$0.adapter_forth);
                            }
                            if (this.this$0.adapter_forth != null) {
                                this.this$0.adapter_forth.notifyDataSetChanged();
                            }
                            this.this$0.isOverdue_forth = false;
                            break;
                        case 8:
                            if (this.this$0.rg_second != null) {
                                this.this$0.rg_second.hideErrorView();
                                this.this$0.rg_second.hideLoadingView();
                                this.this$0.rg_second.hideErrorPage();
                            }
                            if (this.this$0.none_second != null) {
                                this.this$0.none_second.setVisibility(View.GONE);
                            }
                            if (this.this$0.lv_second != null) {
                                this.this$0.lv_second.setVisibility(View.VISIBLE);
                            }
                            // Same sequence as the first tab; pageInfo_second must be non-null
                            // here.
                            this.this$0.pageInfo_second.setPageInfo(this.this$0.ndFavoriteData.pageInfo);
                            if (this.this$0.entryList_second != null) {
                                if (this.this$0.isOverdue_second) {
                                    this.this$0.entryList_second.clear();
                                }
                                if (!this.this$0.entryList_second.isEmpty()) {
                                    ArrayList<NdFavoriteData.Entry> del = new ArrayList<NdFavoriteData.Entry>();
                                    Iterator<NdFavoriteData.Entry> it = this.this$0.ndFavoriteData.entryList.iterator();
                                    while (it.hasNext()) {
                                        NdFavoriteData.Entry data = it.next();
                                        if (data != null && this.this$0.entryList_second.contains(data)) {
                                            del.add(data);
                                        }
                                    }
                                    this.this$0.ndFavoriteData.entryList.removeAll(del);
                                }
                                this.this$0.entryList_second.addAll(this.this$0.ndFavoriteData.entryList);
                            }
                            if (this.this$0.pageInfo_second != null) {
                                if (this.this$0.pageInfo_second.pageIndex < this.this$0.pageInfo_second.pageNum) {
                                    this.this$0.showFooterView(this.this$0.lv_second, this.this$0.footer_second);
                                } else {
                                    this.this$0.hideFooterView(this.this$0.lv_second, this.this$0.footer_second);
                                }
                            }
                            if (this.this$0.isOverdue_second && this.this$0.lv_second != null && this.this$0.adapter_second != null) {
                                this.this$0.lv_second.setAdapter(this.this$0.adapter_second);
                            }
                            if (this.this$0.lv_second != null && this.this$0.lv_second.getAdapter() == null && this.this$0.adapter_second != null && !this.this$0.adapter_second.isEmpty()) {
                                this.this$0.lv_second.setAdapter(this.this$0.adapter_second);
                            }
                            if (this.this$0.adapter_second != null) {
                                this.this$0.adapter_second.notifyDataSetChanged();
                            }
                            this.this$0.isOverdue_second = false;
                            break;
                        case 11:
                            if (this.this$0.rg_third != null) {
                                this.this$0.rg_third.hideErrorView();
                                this.this$0.rg_third.hideLoadingView();
                                this.this$0.rg_third.hideErrorPage();
                            }
                            if (this.this$0.none_third != null) {
                                this.this$0.none_third.setVisibility(View.GONE);
                            }
                            if (this.this$0.lv_third != null) {
                                this.this$0.lv_third.setVisibility(View.VISIBLE);
                            }
                            // Same sequence as the first tab; pageInfo_third must be non-null
                            // here.
                            this.this$0.pageInfo_third.setPageInfo(this.this$0.ndFavoriteData.pageInfo);
                            if (this.this$0.entryList_third != null) {
                                if (this.this$0.isOverdue_third) {
                                    this.this$0.entryList_third.clear();
                                }
                                if (!this.this$0.entryList_third.isEmpty()) {
                                    ArrayList<NdFavoriteData.Entry> del = new ArrayList<NdFavoriteData.Entry>();
                                    Iterator<NdFavoriteData.Entry> it = this.this$0.ndFavoriteData.entryList.iterator();
                                    while (it.hasNext()) {
                                        NdFavoriteData.Entry data = it.next();
                                        if (data != null && this.this$0.entryList_third.contains(data)) {
                                            del.add(data);
                                        }
                                    }
                                    this.this$0.ndFavoriteData.entryList.removeAll(del);
                                }
                                this.this$0.entryList_third.addAll(this.this$0.ndFavoriteData.entryList);
                            }
                            if (this.this$0.pageInfo_third != null) {
                                if (this.this$0.pageInfo_third.pageIndex < this.this$0.pageInfo_third.pageNum) {
                                    this.this$0.showFooterView(this.this$0.lv_third, this.this$0.footer_third);
                                } else {
                                    this.this$0.hideFooterView(this.this$0.lv_third, this.this$0.footer_third);
                                }
                            }
                            if (this.this$0.isOverdue_third && this.this$0.lv_third != null && this.this$0.adapter_third != null) {
                                this.this$0.lv_third.setAdapter(this.this$0.adapter_third);
                            }
                            if (this.this$0.lv_third != null && this.this$0.lv_third.getAdapter() == null && this.this$0.adapter_third != null && !this.this$0.adapter_third.isEmpty()) {
                                this.this$0.lv_third.setAdapter(this.this$0.adapter_third);
                            }
                            if (this.this$0.adapter_third != null) {
                                this.this$0.adapter_third.notifyDataSetChanged();
                            }
                            this.this$0.isOverdue_third = false;
                            break;
                    }
                }
            }
        } else if (pullResult != null && pullResult instanceof FavoriteMetaDetail$FavoriteFlag) {
            FavoriteMetaDetail$FavoriteFlag flag = (FavoriteMetaDetail$FavoriteFlag)pullResult;
            this.this$0.showErrorView(flag.flag);
        }
        // Runs on every path that carries a flag, so refresh always ends, including after
        // non-10000 states.
        if (pullResult != null && pullResult instanceof FavoriteMetaDetail$FavoriteFlag) {
            FavoriteMetaDetail$FavoriteFlag flag = (FavoriteMetaDetail$FavoriteFlag)pullResult;
            this.this$0.refreshViewComplete(flag.flag);
        }
        // Clearing future marks that no request is in flight.
        this.this$0.future = null;
    }
}
