/*
 * Receives personal data for a message sender and opens the message detail screen.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.pandareader.bookshelf.usergrade.SmsDetailActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPersonalData;

final class ReaduserMessageCallback implements PullListener {

    final ReaduserMessageNdAction action;


    ReaduserMessageCallback(ReaduserMessageNdAction action){
       this.action = action;
    }

    @Override
    public void onPulled(int requestId, Object response, PullResult result) {
        // A null response leaves all three fields empty, and the empty user id then stops the
        // screen from opening.
        NdPersonalData data = (NdPersonalData) response;
        String userId = "";
        String nickName = "";
        String avatar = "";
        if (data != null) {
            userId = data.userId;
            nickName = data.nickName;
            avatar = data.userHeadImgUrl;
        }
        // Opens only when both ids are non-empty and differ; for example sendId "7" and userId "7"
        // open nothing.
        if (!TextUtils.isEmpty(action.sendId) && !TextUtils.isEmpty(userId) && !action.sendId.equals(userId)) {
            Intent intent = new Intent(action.getActivity(), SmsDetailActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("nickname", nickName);
            intent.putExtra("avatar", avatar);
            intent.putExtra("detail", action.messageEntry);
            intent.putExtra("need_show_error_view", false);
            action.getActivity().startActivityForResult(intent, 15905);
        }
    }

    @Override
    public void onError(int requestId, int errorCode,
                        PullResult pullResult) {
        ToastHelper.showShort(R.string.meta_network_error);
    }


}
