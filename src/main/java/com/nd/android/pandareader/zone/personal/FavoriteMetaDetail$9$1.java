package com.nd.android.pandareader.zone.personal;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdFavoriteData;
import com.nd.netprotocol.NdResultData;

import java.io.File;

/**
 * Handles the result of removing all favorites from one tab. resType is the flag the request was
 * sent with.
 */
class FavoriteMetaDetail$9$1 implements PullListener<NdResultData> {
    final FavoriteMetaDetail$9 parent;
    private final int resType;
    
    FavoriteMetaDetail$9$1(FavoriteMetaDetail$9 parent, int resType) {
        this.resType = resType;
        this.parent = parent;
    }
    
    @Override
    public void onError(int resultCode, int subResultCode, PullResult pullResult) {
        ToastHelper.showShort(R.string.network_error);
    }

    @Override
    public void onPulled(int resultCode, NdResultData pullData, PullResult pullResult) {
        // Any code other than 3005, a missing pullover, or missing data is reported as a network
        // error.
        if (resultCode != 3005 || this.parent.this$0.mMetaDetailPullover == null || pullData == null || pullResult == null || !(pullResult instanceof FavoriteMetaDetail$FavoriteFlag)) {
            ToastHelper.showShort(R.string.network_error);
            return;
        }
        NdResultData data = pullData;
        FavoriteMetaDetail$FavoriteFlag flag = (FavoriteMetaDetail$FavoriteFlag)pullResult;
        // The flag check rejects a response that belongs to a different tab's request.
        if (data.resultState == 10000 && flag.flag == this.resType) {
            if (data.result) {
                switch (flag.flag) {
                    case 5:
                        // Deletes the cached first page for this tab, so the next load cannot show
                        // the removed favorites again. The key must be built the same way as the
                        // list request, with page 1 and type 1003.
                        ContentValues values = this.parent.this$0.getContentValues(1, 5);
                        String key = RequestHandler.buildCacheKey(RequestType.QT, 1003, flag, values, NdFavoriteData.class);
                        File file = new File(key);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        if (this.parent.this$0.entryList_first != null) {
                            this.parent.this$0.entryList_first.clear();
                        }
                        this.parent.this$0.hideFooterView(this.parent.this$0.lv_first, this.parent.this$0.footer_first);
                        if (this.parent.this$0.adapter_first != null) {
                            this.parent.this$0.adapter_first.notifyDataSetChanged();
                        }
                        this.parent.this$0.showEmptyView(5);
                        break;
                    case 6:
                        values = this.parent.this$0.getContentValues(1, 6);
                        key = RequestHandler.buildCacheKey(RequestType.QT, 1003, flag, values, NdFavoriteData.class);
                        File forthFile = new File(key);
                        if (forthFile.exists() && forthFile.isFile()) {
                            forthFile.delete();
                        }
                        if (this.parent.this$0.entryList_forth != null) {
                            this.parent.this$0.entryList_forth.clear();
                        }
                        this.parent.this$0.hideFooterView(this.parent.this$0.lv_forth, this.parent.this$0.footer_forth);
                        if (this.parent.this$0.adapter_forth != null) {
                            this.parent.this$0.adapter_forth.notifyDataSetChanged();
                        }
                        this.parent.this$0.showEmptyView(6);
                        break;
                    case 8:
                        values = this.parent.this$0.getContentValues(1, 8);
                        key = RequestHandler.buildCacheKey(RequestType.QT, 1003, flag, values, NdFavoriteData.class);
                        File secondFile = new File(key);
                        if (secondFile.exists() && secondFile.isFile()) {
                            secondFile.delete();
                        }
                        if (this.parent.this$0.entryList_second != null) {
                            this.parent.this$0.entryList_second.clear();
                        }
                        this.parent.this$0.hideFooterView(this.parent.this$0.lv_second, this.parent.this$0.footer_second);
                        if (this.parent.this$0.adapter_second != null) {
                            this.parent.this$0.adapter_second.notifyDataSetChanged();
                        }
                        this.parent.this$0.showEmptyView(8);
                        break;
                    case 11:
                        values = this.parent.this$0.getContentValues(1, 11);
                        key = RequestHandler.buildCacheKey(RequestType.QT, 1003, flag, values, NdFavoriteData.class);
                        File thirdFile = new File(key);
                        if (thirdFile.exists() && thirdFile.isFile()) {
                            thirdFile.delete();
                        }
                        if (this.parent.this$0.entryList_third != null) {
                            this.parent.this$0.entryList_third.clear();
                        }
                        this.parent.this$0.hideFooterView(this.parent.this$0.lv_third, this.parent.this$0.footer_third);
                        if (this.parent.this$0.adapter_third != null) {
                            this.parent.this$0.adapter_third.notifyDataSetChanged();
                        }
                        this.parent.this$0.showEmptyView(11);
                        break;
                }
                // A blank message, or the literal "true", is replaced with the localized success
                // text.
                if (TextUtils.isEmpty(data.resultMessage) || data.resultMessage.equals(Boolean.toString(true))) {
                    data.resultMessage = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                }
                ToastHelper.showShort(data.resultMessage);
            } else {
                ToastHelper.showShort(TextUtils.isEmpty(data.resultMessage) ? ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail) : data.resultMessage);
            }
        } else {
            ToastHelper.showShort(TextUtils.isEmpty(data.resultMessage) ? ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail) : data.resultMessage);
        }
    }
}
