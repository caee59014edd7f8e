/*
 * Links the payment flow back to the chapter-opening handler. checkPayable reports whether the
 * chapter file already exists at the entity's resolved path. showPaymentStatus records the local
 * path in pendingKey and posts code 0, carrying the entity's extra3 value, to loadHandler.
 * handleResultFor calls onChapterPaid on result code 5 for a chapter not bought before.
 * handleResult maps code -11 to 1 and code -90 to 3.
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

final class PaymentCallback extends PaymentFlow {
    final ActionMessageHandler messageHandler;

    PaymentCallback(ActionMessageHandler messageHandler, final Activity activity, final PaymentEntity entity) {
        super(activity, entity);
        this.messageHandler = messageHandler;
    }

    @Override
    public final boolean checkPayable(final PaymentEntity entity) {
        String url = entity.getUrl();
        String absolutePath = StorageUtils.resolvePath(url);
        File file = new File(absolutePath);
        return file.exists();
    }

    @Override
    public final void showPaymentStatus(final PaymentEntity entity) {
        String url = entity.getUrl();
        String absolutePath = ChapterLoader2.resolveLocalFile(url);
        // pendingKey must be set before posting, because the code-0 handler opens that path.
        messageHandler.action.pendingKey = StorageUtils.resolvePath(absolutePath);
        Message msg = messageHandler.action.loadHandler.obtainMessage();
        msg.what = 0;
        msg.obj = entity.getExtra3();
        messageHandler.action.loadHandler.sendMessage(msg);
    }

    @Override
    public final void handleResultFor(final ResultMessage message, final PaymentEntity entity) {
        // Code 5 triggers onChapterPaid only when the loader thread found the chapter not already
        // purchased.
        if (message != null && 5 == message.getCode() && !messageHandler.action.pendingAutoScroll) {
            messageHandler.action.onChapterPaid();
        }
    }

    @Override
    public final void handleResult(final ResultMessage message) {
        // Both checks run independently; codes other than -11 and -90 post nothing.
        if (message != null && message.getCode() == -11) {
            messageHandler.action.loadHandler.sendEmptyMessage(1);
        }

        if (message != null && message.getCode() == -90) {
            messageHandler.action.loadHandler.sendEmptyMessage(3);
        }
    }
}
