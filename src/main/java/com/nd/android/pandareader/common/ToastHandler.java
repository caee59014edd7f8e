/*
 * Shows toasts on whatever Looper the handler is built with, so that callers post a Message
 * instead of touching Toast directly. The message's what value, compared against constants held in
 * ToastHelper, picks one of five forms: a plain string, a resource id with its duration in arg1,
 * or a ToastParams carrying a custom view, a resource id or text along with gravity, offsets and
 * margins. A what that matches none of these is dropped.
 */
package com.nd.android.pandareader.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.StringUtils;

final class ToastHandler extends Handler {
    public ToastHandler(Looper looper) {
        super(looper);
    }

    /**
     * Stores the duration in arg1, which the string and resource-id branches read back; the
     * ToastParams branches take their duration from the object instead.
     */
    public final boolean sendWithArg(Message msg, int duration) {
        if (msg != null)
            msg.arg1 = duration;
        return sendMessage(msg);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Casts obj to String and skips empty text; an obj of any other type throws
        // ClassCastException.
        if ((ToastHelper.stringMsgWhat == msg.what)
                && (!StringUtils.isEmpty((String) msg.obj))) {
            Toast.makeText(ApplicationInit.appContext, (String) msg.obj,
                    msg.arg1).show();
        } else if (ToastHelper.resourceDelayedMsgWhat == msg.what) {
            Toast.makeText(ApplicationInit.appContext,
                    ((Integer) msg.obj).intValue(), msg.arg1).show();
        } else if (ToastHelper.tipMsgWhat == msg.what) {
            if (msg.obj != null) {
                final ToastParams uToast = (ToastParams) msg.obj; 
                // Built with new Toast rather than makeText, so the view, duration, gravity,
                // offsets and margins all come from the ToastParams.
                final Toast toast = new Toast(ApplicationInit.appContext);
                toast.setView(uToast.getView());
                toast.setDuration(uToast.getDuration());
                toast.setGravity(uToast.getGravity(), uToast.getXOffset(),
                        uToast.getYOffset());
                toast.setMargin(uToast.horizontalMargin,
                        uToast.verticalMargin);
                toast.show();
            }
        } else if (ToastHelper.resourceMsgWhat == msg.what) {
            if (msg.obj != null) {
                final ToastParams uToast = (ToastParams) msg.obj;
                Toast toast = Toast.makeText(ApplicationInit.appContext,
                        uToast.getResId(), uToast.getDuration());
                toast.setGravity(uToast.getGravity(), uToast.getXOffset(),
                        uToast.getYOffset());
                toast.setMargin(uToast.horizontalMargin, uToast.verticalMargin);
                toast.show();
            }
        } else if (ToastHelper.textMsgWhat == msg.what) {
            if (msg.obj != null) {
                final ToastParams uToast = (ToastParams) msg.obj;

                Toast toast = Toast.makeText(ApplicationInit.appContext,
                        uToast.getText(), uToast.getDuration());
                toast.setGravity(uToast.getGravity(), uToast.getXOffset(),
                        uToast.getYOffset());
                toast.setMargin(uToast.horizontalMargin, uToast.verticalMargin);
                toast.show();
            }
        }
    }
}
