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
    public final void onReceivedTitle(WebView webview, String s)
    {
        super.onReceivedTitle(webview, s);
    }

    @Override
    public final boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        ToastHelper.showShort(s1);
        jsresult.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webview, String s, String s1, JsResult jsresult)
    {
        DialogBuilder dialogbuilder = new DialogBuilder(activity);
        dialogbuilder.setTitle(activity.getResources().getString(R.string.title_listen_dialog)).setMessage(s1).setPositiveButton(activity.getResources().getString(R.string.common_btn_confirm), new JsConfirmListener(this, jsresult)).setNegativeButton(activity.getResources().getString(R.string.cancel), new JsCancelListener(this, jsresult)).create().show();
        return true;
    }

    final BookShopActivity activity;
}
