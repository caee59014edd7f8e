/*
 * Answers the page's pending confirm() as cancelled when the negative button of the dialog from
 * BookShopChromeClient.onJsConfirm is pressed, so the script receives false.
 */
package com.nd.android.pandareader.zone;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        jsResult.cancel();
    }

    final BookShopChromeClient owner;
    private final JsResult jsResult;

    JsCancelListener(BookShopChromeClient bookshopchromeclient, JsResult jsresult)
    {
        super();
        owner = bookshopchromeclient;
        jsResult = jsresult;
    }
}
