/*
 * Payment flow for an online chapter, reporting back through the action of the chapter handler
 * that started it. It treats the chapter as payable when its resolved file exists. On a status
 * callback it records the local file and asks the download handler to open it. Result codes are
 * turned into download-handler messages or a payment prompt.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.os.Message;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentFlow;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class ReadOnlinePaymentCallback extends PaymentFlow {
    final ReadOnlineChapterHandler outer;

    ReadOnlinePaymentCallback(ReadOnlineChapterHandler outer, Activity activity, PaymentEntity paymentEntity){
        super(activity, paymentEntity);
        this.outer = outer;

    }


    @Override
    public boolean checkPayable(PaymentEntity payment) {
        String chapterPath = payment
                .getUrl();
        String path = StorageUtils.resolvePath(chapterPath);
        // Returns whether the file at the resolved payment URL exists.
        return new File(path).exists();
    }

    @Override
    public void showPaymentStatus(PaymentEntity payment) {
        String chapterPath = payment.getUrl();

            // localPath must be set before the message below, because message 0 in
            // ReadOnlineChapterHandler reads it to choose the viewer.
            outer.action.localPath = StorageUtils.resolvePath(ChapterLoader2
                    .resolveLocalFile(chapterPath));

            Message message = outer.action.downloadHandler.obtainMessage();
            message.what = 0;
            // The payment's third extra travels as msg.obj; ReadOnlineChapterHandler forwards it
            // as "returnMsg" when a jump is pending.
            message.obj = payment.getExtra3();
            outer.action.downloadHandler.sendMessage(message);

    }

    @Override
    public void handleResultFor(ResultMessage resultMsg, PaymentEntity payment) {
        // Result code 5 leads to a payment prompt only if the chapter is not already purchased.
        if (resultMsg != null && 5 == resultMsg.getCode() && !outer.action.purchased) {
            ReadOnlineNdAction.onPaymentRequired(outer.action);
        }
    }

    @Override
    public void handleResult(ResultMessage resultMsg) {
        // The two checks are independent: -11 sends message 1 and -90 sends message 3 to the
        // download handler.
        if (resultMsg != null && resultMsg.getCode() == -11) {
            outer.action.downloadHandler.sendEmptyMessage(1);
        }
        if (resultMsg != null && resultMsg.getCode() == -90) {
            outer.action.downloadHandler.sendEmptyMessage(3);
        }
    }

}
