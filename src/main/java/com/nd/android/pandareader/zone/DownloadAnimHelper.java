/*
 * Coordinates feedback for a download started from a zone page. getActionHandler lazily builds an
 * ActionHandler whose DownloadActionCallback receives the download data, binds
 * DownloadManagerService through the DownloadServiceConnector held here and triggers
 * showDownloadFeedback. That feedback either inflates the animation layout from a ViewStub and
 * lets DownloadAnimHandler animate it, or just plays a sound, and then shows a toast. The
 * package-private fields are the state these helper classes share.
 */
package com.nd.android.pandareader.zone;

import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfImageView;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.zone.ndaction.ActionHandler;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class DownloadAnimHelper
{

    /**
     * The Handler is created here, so construction needs a thread with a Looper, such as the main
     * thread.
     */
    public DownloadAnimHelper(BaseActivity baseactivity)
    {
        actionHandler = null;
        downloadData = null;
        activity = null;
        serviceConnection = new DownloadServiceConnector(this);
        animHandler = new DownloadAnimHandler(this);
        activity = baseactivity;
    }

    public final ActionHandler getActionHandler()
    {
        // Created once and reused; the listener is attached only on the first call.
        if(actionHandler == null)
        {
            actionHandler = new ActionHandler();
            actionHandler.setListener(new DownloadActionCallback(this));
        }
        return actionHandler;
    }

    // Shows the download animation or plays the sound, depending on settings, then a toast.
    static void showDownloadFeedback(DownloadAnimHelper helper, DownloadData data)
    {
        if(ReaderSettings.getInstance().isDownloadAnimEnabled())
        {
            // The stub is inflated only the first time; later calls find the layout already
            // present and skip it.
            if(helper.activity.findViewById(R.id.download_anim_layout) == null)
                ((ViewStub)helper.activity.findViewById(R.id.stub_download_anim)).setVisibility(View.VISIBLE);
            ((BookShelfImageView)helper.activity.findViewById(R.id.img_bookcover)).setText(data.getName());
            helper.activity.findViewById(R.id.download_anim_layout).setVisibility(View.VISIBLE);
            // The animation runs on a later pass of the message loop rather than inline. When the
            // animation is enabled, the sound is played from DownloadAnimHandler instead of here.
            helper.animHandler.sendEmptyMessage(0);
        } else
        if(ReaderSettings.getInstance().isDownloadSoundEnabled())
            helper.playDownloadSound();
        ToastHelper.showShort(R.string.download_in_bookshelf);
    }

    final void playDownloadSound()
    {
        try
        {
            // MediaPlayer.create returns null when it cannot prepare the resource, and the catch
            // turns that into a logged error; a started player is released by
            // SoundCompletionListener when playback ends.
            MediaPlayer mediaplayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.down_sound);
            mediaplayer.start();
            mediaplayer.setOnCompletionListener(new SoundCompletionListener(this));
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
    }

    public final void hideDownloadAnim()
    {
        // The layout exists only after the stub has been inflated, so this does nothing before the
        // first animation.
        if(activity.findViewById(R.id.download_anim_layout) != null)
            activity.findViewById(R.id.download_anim_layout).setVisibility(View.GONE);
    }

    private ActionHandler actionHandler;
    DownloadData downloadData;
    /**
     * True from the bind in DownloadActionCallback until DownloadServiceConnector unbinds; it
     * blocks overlapping binds.
     */
    boolean pendingBind;
    BaseActivity activity;
    ServiceConnection serviceConnection;
    Handler animHandler;
}
