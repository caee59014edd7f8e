/*
 * Connects a bookshop WebView's JavaScript dialogs to native UI. An alert() becomes a short toast
 * and is answered at once. A confirm() opens a dialog whose two buttons resolve the pending result
 * through JsConfirmListener or JsCancelListener. The owning BookShopActivity supplies the context
 * and strings for that dialog.
 */
package com.nd.android.pandareader.zone;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

public final class BookShopChromeClient extends WebChromeClient
{

    public BookShopChromeClient(BookShopActivity bookshopactivity)
    {
        super();
        activity = bookshopactivity;
    }

    @Override
    public final void onReceivedTitle(WebView webview, String title)
    {
        super.onReceivedTitle(webview, title);
    }

    @Override
    public final boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult)
    {
        ToastHelper.showShort(message);
        jsresult.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webview, String url, String message, JsResult jsresult)
    {
        // The JsResult stays pending until a button is pressed; returning true makes WebView wait
        // for it instead of showing its own dialog.
        DialogBuilder dialogbuilder = new DialogBuilder(activity);
        dialogbuilder.setTitle(activity.getResources().getString(R.string.title_listen_dialog)).setMessage(message).setPositiveButton(activity.getResources().getString(R.string.common_btn_confirm), new JsConfirmListener(this, jsresult)).setNegativeButton(activity.getResources().getString(R.string.cancel), new JsCancelListener(this, jsresult)).create().show();
        return true;
    }

    final BookShopActivity activity;
}
