/*
 * Opens UserLoginActivity for a result, with "request" set to "ro", when the callback result is
 * Boolean true. The result comes back to VipImage under requestCode.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Intent;

import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class LoginCallback extends Callback {
    
    private final int requestCode;
    
    final VipImage vipImage;
    
    LoginCallback(VipImage image, int rq) {
        this.vipImage = image;
        requestCode = rq;
    }
    
    @Override
    public final void onSuccess(Object result) {
        Boolean isLogin = (Boolean) result;
        // A null or false result does nothing; a result that is not a Boolean fails the cast.
        if (isLogin != null && isLogin) {
            Intent intent = new Intent(vipImage, UserLoginActivity.class);
            intent.putExtra("request", "ro");
            vipImage.startActivityForResult(intent, requestCode);
        }
    }
    
}
