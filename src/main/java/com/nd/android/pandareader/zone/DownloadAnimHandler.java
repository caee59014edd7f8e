/*
 * Animates the download cover view on each message. It shrinks the view and moves it from its
 * current window position toward a point near the lower-left of the screen. It plays the download
 * sound if enabled and hands the end of the animation to DownloadAnimEndListener.
 */
package com.nd.android.pandareader.zone;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class DownloadAnimHandler extends Handler
{

    DownloadAnimHandler(DownloadAnimHelper downloadanimhelper)
    {
        super();
        owner = downloadanimhelper;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        int ai[] = new int[2];
        // The target x is one sixteenth of the screen width. The target y is the screen height
        // minus half of 50dp in pixels, because the division binds before the subtraction. On a
        // 720x1280 screen where 50dp is 100 pixels, the target is (45, 1230).
        ai[0] = owner.activity.getResources().getDisplayMetrics().widthPixels / 16;
        ai[1] = owner.activity.getResources().getDisplayMetrics().heightPixels - AppUtils.dpToPixels(50F) / 2;
        int ai1[] = new int[2];
        owner.activity.findViewById(R.id.download_anim_layout).getLocationInWindow(ai1);
        AnimationSet animationset = new AnimationSet(true);
        // Shrinks to 0.2 of full size on both axes over 1000 ms, in step with the move.
        ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 0.2F, 1.0F, 0.2F, 1, 0.5F, 1, 0.5F);
        scaleanimation.setDuration(1000L);
        // The translation is the offset from the layout's current window position to the target,
        // and fill-after keeps the view there once the one-second animation ends.
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, ai[0] - ai1[0], 0.0F, ai[1] - ai1[1]);
        translateanimation.setDuration(1000L);
        translateanimation.setFillAfter(true);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(translateanimation);
        animationset.setAnimationListener(new DownloadAnimEndListener(this));
        if(ReaderSettings.getInstance().isDownloadSoundEnabled())
            owner.playDownloadSound();
        owner.activity.findViewById(R.id.download_anim_layout).startAnimation(animationset);
    }

    final DownloadAnimHelper owner;
}
