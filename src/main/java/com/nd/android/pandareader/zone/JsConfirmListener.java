/*
 * Answers the page's pending confirm() as accepted when the positive button of the dialog from
 * BookShopChromeClient.onJsConfirm is pressed, so the script receives true.
 */
package com.nd.android.pandareader.zone;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        jsResult.confirm();
    }

    final BookShopChromeClient owner;
    private final JsResult jsResult;

    JsConfirmListener(BookShopChromeClient bookshopchromeclient, JsResult jsresult)
    {
        super();
        owner = bookshopchromeclient;
        jsResult = jsresult;
    }
}
